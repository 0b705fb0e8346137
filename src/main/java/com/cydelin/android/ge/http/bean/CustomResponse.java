/*
 * Response type whose BaseResponseData payload is a plain String, made Serializable with a fixed
 * serialVersionUID.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.io.http.BaseResponseData;

import java.io.Serializable;

public class CustomResponse extends BaseResponseData<String> implements Serializable{
	/** serialVersionUID */ 	
	private static final long serialVersionUID = 5425306350169111489L;
}
