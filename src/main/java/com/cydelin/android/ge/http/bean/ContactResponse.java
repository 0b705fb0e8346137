/*
 * Response to an address book upload: a status code, a message and one MPhoneContact per contact
 * returned, with that contact's status. There is no total field, so the rows are all that is
 * returned.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.db.entity.MPhoneContact;

import java.io.Serializable;
import java.util.List;

/**
 * 上传通讯录后返回的联系人及其状态
 */
public class ContactResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<MPhoneContact> rows;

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

	public List<MPhoneContact> getRows() {
		return rows;
	}

	public void setRows(List<MPhoneContact> rows) {
		this.rows = rows;
	}
}
