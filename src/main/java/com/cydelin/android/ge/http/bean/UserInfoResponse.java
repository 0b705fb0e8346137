/*
 * Response wrapper that types the BaseResponseData payload as a UserInfo; it is Serializable, with
 * a fixed serialVersionUID for a stable serialized form.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.BaseResponseData;

import java.io.Serializable;

public class UserInfoResponse extends BaseResponseData<UserInfo> implements Serializable{
	/** serialVersionUID */ 	
	private static final long serialVersionUID = 3134371337864063327L;
}
