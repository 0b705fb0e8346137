/*
 * Response for a shop's product categories: an int status code, a message and the WShopCategory
 * rows, each behind a getter and setter. It has no total or paging field.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.WShopCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 微店商品分类列表
 */
public class WShopCategoryResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<WShopCategory> rows;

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

	public List<WShopCategory> getRows() {
		return rows;
	}

	public void setRows(List<WShopCategory> rows) {
		this.rows = rows;
	}
}
