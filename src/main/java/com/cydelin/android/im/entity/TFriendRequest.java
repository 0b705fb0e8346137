/*
 * Plain holder for a friend-request system message; callers read and set its public fields
 * directly, with no accessors.
 */
package com.cydelin.android.im.entity;

/**
 * 加好友请求<br>
 */
public class TFriendRequest {
	public static final int SYSTEMMSG_FRIEND_INVITE = 0;// 加好友请求消息
	public static final int SYSTEMMSG_FRIEND_ADDED = 1;
	public String id;
	public String n;
	public int type;// SYSTEMMSG_FRIEND_INVITE 或 SYSTEMMSG_FRIEND_ADDED

	public String h;
	
}
