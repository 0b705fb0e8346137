/*
 * Serializable body of a shop list reply: a code, a message, the WShopListEntity rows and a total,
 * each with a plain getter and setter.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.ge.entity.WShopListEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 微店列表
 */
public class WShopListResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<WShopListEntity> rows;
	/**
	 * total is set on its own and is never derived from rows.
	 */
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

	public List<WShopListEntity> getRows() {
		return rows;
	}

	public void setRows(List<WShopListEntity> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
