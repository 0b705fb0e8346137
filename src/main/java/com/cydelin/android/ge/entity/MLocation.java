/*
 * The coordinates are kept as strings, so callers must parse them before doing any arithmetic.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 位置消息
 */
public class MLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	public String latitude;
	public String longitude;
	public String address;
	public String name; //地点名称

}
