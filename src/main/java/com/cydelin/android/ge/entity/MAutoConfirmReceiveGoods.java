/*
 * Carries an order ID and its notice text as two public fields, with no logic.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 系统将自动确认收货的通知消息
 */
public class MAutoConfirmReceiveGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id; //订单ID
	public String c; //通知内容

}
