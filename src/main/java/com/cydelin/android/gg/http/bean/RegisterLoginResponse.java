/*
 * Binds BaseResponseData's type parameter to String and adds Java serialization, with no other
 * members.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.io.http.BaseResponseData;

import java.io.Serializable;

/**
 * 注册(登录)返回信息
 */
public class RegisterLoginResponse extends BaseResponseData<String> implements Serializable{

    private static final long serialVersionUID = 3134371337864063327L;

}
