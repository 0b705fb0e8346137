/*
 * One server answer listing people met: a status code, a message, the rows, and a flag telling
 * whether more rows follow.
 */
package com.cydelin.android.meet.http.bean;

import com.cydelin.android.meet.entity.MeetInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 偶遇的人列表
 */
public class MeetListResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<MeetInfo> rows;
	/**
	 * Defaults to false, so an answer that never sets it reads as the last page.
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

	public List<MeetInfo> getRows() {
		return rows;
	}

	public void setRows(List<MeetInfo> rows) {
		this.rows = rows;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
