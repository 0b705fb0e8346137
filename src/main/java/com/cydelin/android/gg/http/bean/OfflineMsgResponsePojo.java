/*
 * Groups a user id with offline message records and a list of ge.entity UserInfo.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.ge.entity.UserInfo;

import java.util.List;

/**
 * 用户信息离线返回
 * 
 * 
 */
public class OfflineMsgResponsePojo {
	public List<OfflineMsgResponseMessagePojo> message;
	public List<UserInfo> request;
	public String userId;
}
