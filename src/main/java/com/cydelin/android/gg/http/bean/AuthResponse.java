package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.a.b;

/**
 * 授权返回信息
 */
public class AuthResponse extends b<AuthConfig> {

}
