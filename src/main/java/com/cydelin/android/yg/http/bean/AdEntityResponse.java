/*
 * Serializable body of an ad list reply: a code, a message and the AdEntity rows. It has plain
 * getters and setters and does no checks of its own.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.yg.entity.AdEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 广告列表
 */
public class AdEntityResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	/**
	 * Stays null unless set, so readers must allow for a missing list.
	 */
	private List<AdEntity> rows;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<AdEntity> getRows() {
		return rows;
	}

	public void setRows(List<AdEntity> rows) {
		this.rows = rows;
	}
}
