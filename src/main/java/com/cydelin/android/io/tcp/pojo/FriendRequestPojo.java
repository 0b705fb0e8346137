/*
 * Plain holder for a friend request's phone, photo, name and code.
 */
package com.cydelin.android.io.tcp.pojo;

/**
 * 定义一个friendRequest的数据格式类
 */
public class FriendRequestPojo {
    public String tel;
    public String photo;
    public String name;
    public String code;
}
