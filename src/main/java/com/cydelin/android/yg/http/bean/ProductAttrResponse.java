/*
 * Serializable body of a reply carrying a product's attribute values: a code, a message and the
 * ProductDetailAttrValue rows. It has plain getters and setters.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.ge.entity.ProductDetailAttrValue;

import java.io.Serializable;
import java.util.List;

/**
 * 商品的属性列表
 */
public class ProductAttrResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	/**
	 * Stays null unless set, so readers must allow for a missing list.
	 */
	private List<ProductDetailAttrValue> rows;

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

	public List<ProductDetailAttrValue> getRows() {
		return rows;
	}

	public void setRows(List<ProductDetailAttrValue> rows) {
		this.rows = rows;
	}
}
