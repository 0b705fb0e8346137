/*
 * Reply to a batch product operation holding two strings, message and refrenceId, each set and
 * read through plain accessors with no checks or parsing.
 */
package com.cydelin.android.smartshop.entity;

/**
  * 批量操作产品时接口返回的实体
  *
 */
public class ProducBatchOperate {
    private String message;   //返回的实体，对message进行判断得出操作结果
    private String refrenceId;

    public String getMessage() {
        return message;
    }

    public String getRefrenceId() {
        return refrenceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRefrenceId(String refrenceId) {
        this.refrenceId = refrenceId;
    }
}
