/*
 * Response for the favourited products: a status code, a message, the CollectProduct rows and a
 * total. Each row can be sent into a chat through its getAttachObj. The total is set separately
 * from the rows and need not match their number.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.CollectProduct;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的商品列表
 */
public class CollectProductResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<CollectProduct> rows;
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

	public List<CollectProduct> getRows() {
		return rows;
	}

	public void setRows(List<CollectProduct> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
