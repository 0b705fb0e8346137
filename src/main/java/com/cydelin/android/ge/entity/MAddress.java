/*
 * Serializable holder for a receiver's name, mobile number and address.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

public class MAddress implements Serializable {

	private static final long serialVersionUID = 4882772459269667490L;
	public String receiver;
	public String mobile;
	public String address;

}
