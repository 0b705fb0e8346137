/*
 * Plain public fields with no checks, so nothing here stops type from holding values other than 0
 * and 1.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 好友请求消息
 */
public class MFriendRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id; //请求者的用户ID
	public String n; //请求者的名称
	public String h; //请求者的头像
	public int type; //0：未处理，1：已同意

}
