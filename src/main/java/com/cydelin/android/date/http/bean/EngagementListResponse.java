/*
 * Holds one engagement list response: a status code, a message, the EngagementEntity rows and a
 * next-page flag. It is filled and read through plain getters and setters, and is Serializable
 * with a fixed version id.
 */
package com.cydelin.android.date.http.bean;

import com.cydelin.android.date.entity.EngagementEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 约会列表
 */
public class EngagementListResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	/**
	 * May be null when the response carries no rows, so callers should check before iterating.
	 */
	private List<EngagementEntity> rows;
	/**
	 * Read through isHasNext, following the bean naming for a boolean field.
	 */
	private boolean hasNext;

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

	public List<EngagementEntity> getRows() {
		return rows;
	}

	public void setRows(List<EngagementEntity> rows) {
		this.rows = rows;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
