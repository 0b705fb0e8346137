/*
 * Holds a list result of ShopInfo rows with a status code, a message and a total count through
 * plain accessors. Each row can be turned into an MShop through its toMShop, and nothing here
 * checks that total matches rows.size().
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.gg.entity.ShopInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 商店列表
 * 
 * 
 */
public class ShopInfoListResultResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<ShopInfo> rows;
	private int total;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<ShopInfo> getRows() {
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

	public void setRows(List<ShopInfo> rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
