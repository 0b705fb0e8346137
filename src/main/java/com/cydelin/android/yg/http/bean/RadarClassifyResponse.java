/*
 * Holds a list result of RadarClassifyEntity rows together with a status code, a message and a
 * total count, all through plain accessors with no checks. total is stored separately from rows,
 * and rows stays null if it is never set.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.gg.entity.RadarClassifyEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜商品分类返回list
 * 
 * 
 */
public class RadarClassifyResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<RadarClassifyEntity> rows;
	private int total;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<RadarClassifyEntity> getRows() {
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

	public void setRows(List<RadarClassifyEntity> rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	
}
