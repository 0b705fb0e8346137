/*
 * Enumerates conversation categories, each with a numeric code, a fixed id string and a Chinese
 * description. SessionMsgHandlerFactory switches on the constant to choose the handler for an
 * incoming message.
 */
package com.cydelin.android.im.entity;

/**
 * 消息分类定义
 */
public enum SessionType {
    /**
     * 类型定义
     */
    NORMAL(0, "", "普通会话"),
    YUEGUANG(1, "8637", "约逛团队会话"),
    GROUP(2, "", "群会话"),
    SHOP(3, "", "店铺动态会话"),
    SHOP_GROUP(4, "shop_fold", "所有店铺动态信息会话"),
    MEET(5, "meet", "偶遇会话"),
    MEET_GROUP(6, "meet_fold", "所有偶遇信息会话"),
    DATE(7, "date", "约伴会话"),
    DATE_GROUP(8, "date_fold", "所有约伴信息会话"),
    SYSTEM(9, "admin", "系统消息类型"),
    FRIENDREQUESTCONFIRM(10,"fqc","接受好友邀请类型");

    private int type;
    private String id;
    private String description;

    SessionType(int type, String id, String description) {
        this.type = type;
        this.id = id;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Linear scan over values(); any code outside 0 to 10, for example 11, returns null.
     */
    public static SessionType newInstance(int type) {
        for (SessionType messageType : SessionType.values()) {
            if (type == messageType.getType()) {
                return messageType;
            }
        }

        return null;
    }
}
