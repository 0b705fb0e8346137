/*
 * Specializes BaseResponse2 with a String type argument and adds only a serialVersionUID.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.common.http.BaseResponse2;

import java.io.Serializable;

public class CustomResponse extends BaseResponse2<String> implements Serializable {
	private static final long serialVersionUID = 5425306350169111489L;
}
