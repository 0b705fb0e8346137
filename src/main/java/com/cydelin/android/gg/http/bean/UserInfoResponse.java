/*
 * Specializes BaseResponse2 with the gg.entity UserInfo and adds a serialVersionUID, since it
 * implements Serializable.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.common.http.BaseResponse2;
import com.cydelin.android.gg.entity.UserInfo;

import java.io.Serializable;

/**
 * 详情
 * 
 * 
 */
public class UserInfoResponse extends BaseResponse2<UserInfo> implements Serializable {
	private static final long serialVersionUID = 3134371337864063327L;
}
