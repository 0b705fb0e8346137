package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.http.BaseResponseData;

/**
 * 授权返回信息
 */
public class AuthResponse extends BaseResponseData<AuthConfig> {

}
