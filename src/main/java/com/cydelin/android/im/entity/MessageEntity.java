/*
 * Holds one message attachment, a type code and its content, ready to send as JSON text.
 */
package com.cydelin.android.im.entity;

import com.alibaba.fastjson.JSON;

/**
 * 消息附件的传输实体：t为消息类型(MessageType)，o为附件内容
 */
public class MessageEntity {

    public int t;

    public Object o;

    public MessageEntity() {
    }

    public MessageEntity(int t) {
        this.t = t;
    }

    /**
     * fastjson writes both public fields, t and o.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
