/*
 * Abstract base holding a string primary key, exposed as getUid/setUid to subclasses such as
 * PicEntity.
 */
package com.cydelin.android.scanstore.entity;

public abstract class BaseEntity {
    /** 主键 */
    protected String id;

    /**
     * 获取主键
     */
    public String getUid() {
        return this.id;
    }

    /**
     * 设置主键
     */
    public void setUid(String id) {
        this.id = id;
    }

}
