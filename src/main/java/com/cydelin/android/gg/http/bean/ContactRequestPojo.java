/*
 * Holds one phone-book entry (name, tel, del) whose equality and hash rest on tel alone, and
 * converts it into an MPhoneContact.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.gg.entity.MPhoneContact;

/**
 * 通讯录请求实体类
 * 
 * 
 */
public class ContactRequestPojo {
	public int del;
	public String name;
	public String tel;

	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof ContactRequestPojo))
			return false;
		ContactRequestPojo other = (ContactRequestPojo) obj;
		return this.tel.equals(other.tel);
	}

	@Override
	public int hashCode() {
		// A null tel hashes to 0.
		return tel == null ? 0 : tel.hashCode();
	}

	public MPhoneContact toMPhoneContact() {
		MPhoneContact conact = new MPhoneContact();
		conact.setNickName(name);
		conact.setMobile(tel);
		// telState is always set to 1 here, whatever del holds, and del is not copied.
		conact.setTelState(1);
		return conact;
	}
}
