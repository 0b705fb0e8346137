/*
 * Coordinates kept as strings plus the greeting text, with no methods and no validation.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 偶遇消息
 */
public class MMeet implements Serializable {

	private static final long serialVersionUID = 1L;
	public String latitude;
	public String longitude;
	public String c; //打招呼的内容

}
