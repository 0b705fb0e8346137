/*
 * Serializable holder of an integer code, a message and a rows value kept as one String, each set
 * and read through plain accessors.
 */
package com.cydelin.android.gg.http.bean;

import java.io.Serializable;

/**
 * 摄像机信息
 */
public class CameraAuthResponse implements Serializable{

    /**
     * Fixed at 1L, so Java serialization uses this value instead of computing one from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private String rows;
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public String getRows() {
		return rows;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
}
