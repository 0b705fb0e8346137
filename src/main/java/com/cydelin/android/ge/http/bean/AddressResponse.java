/*
 * Response for the delivery address list: an int status code, a message and the address rows, each
 * with a getter and setter. It has no total count field, so rows is all a caller has to go by.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.DeliveryAddress;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<DeliveryAddress> rows;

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

	public List<DeliveryAddress> getRows() {
		return rows;
	}

	public void setRows(List<DeliveryAddress> rows) {
		this.rows = rows;
	}
}
