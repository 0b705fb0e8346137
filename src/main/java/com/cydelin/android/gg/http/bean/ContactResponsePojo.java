/*
 * Public-field holder for a friend's id, name and phone, a reference id and a nullable state.
 */
package com.cydelin.android.gg.http.bean;

/**
 * 上传通讯录返回实体
 * 
 * 
 */
public class ContactResponsePojo {
	public String friendId;
	public String friendName;
	public String friendTel;
	public String refrenceId;
	public Integer telState;
}
