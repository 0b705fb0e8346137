/*
 * Response for the favourited messages: a status code, a message, the CollectMessage rows and a
 * total count. The total is stored apart from the rows, so nothing here makes it equal
 * rows.size(), and callers paging the list should compare the two.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.db.entity.CollectMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的消息列表
 */
public class CollectMessageResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<CollectMessage> rows;
	private int total;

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

	public List<CollectMessage> getRows() {
		return rows;
	}

	public void setRows(List<CollectMessage> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
