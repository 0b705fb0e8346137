/*
 * Holds a list result of SeekAppInfo rows with a status code, a message and a total count through
 * plain accessors. The rows keep their raw paths, and each getAppPath call on a row builds the
 * full URL.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.yg.entity.SeekAppInfo;

import java.io.Serializable;
import java.util.List;

public class SeekAppListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<SeekAppInfo> rows;
	private int total;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<SeekAppInfo> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRows(List<SeekAppInfo> rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
