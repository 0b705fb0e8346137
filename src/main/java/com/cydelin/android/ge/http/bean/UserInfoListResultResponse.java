/*
 * Holds one list result: a status code, a message, UserInfo rows and a total count, set and read
 * through plain accessors with no checks. The rows use the UserInfo from the ge.entity package.
 * total is stored apart from rows, so nothing makes it match rows.size().
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表
 * 
 * 
 */
public class UserInfoListResultResponse implements Serializable {

	private static final long serialVersionUID = -2893865614296030794L;
	private int code;
	private String message;
	private List<UserInfo> rows;
	private int total;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<UserInfo> getRows() {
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

	public void setRows(List<UserInfo> rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
