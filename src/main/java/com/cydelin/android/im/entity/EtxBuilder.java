/*
 * Converts a message's attachment to and from a MessageEntity holding a numeric type code and an
 * attachment object. From a Msg it copies both; from JSON it parses the entity and checks the code
 * against MessageType.
 */
package com.cydelin.android.im.entity;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.ge.db.entity.Msg;

/**
 * 消息 附件序列化实体
 */
public class EtxBuilder {
    private MessageType type;

    private MessageEntity entity;

    EtxBuilder(Msg msg) {
        this.type = msg.getMessageType();
        entity = new MessageEntity(type.getType());
        entity.o = msg.getAttachObj();
    }

    EtxBuilder(String json) {
        entity = JSON.parseObject(json, MessageEntity.class);
        type = MessageType.newInstance(entity.t);
        // An unrecognized type code clears the entity, so build() returns null.
        if(type == null) {
            entity = null;
        }
    }

    public static EtxBuilder create(Msg msg) {
        return new EtxBuilder(msg);
    }

    public static EtxBuilder create(String json) {
        return new EtxBuilder(json);
    }

    public MessageEntity build() {
        return entity;
    }

}
