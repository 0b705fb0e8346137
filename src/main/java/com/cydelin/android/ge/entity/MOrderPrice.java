/*
 * Carries the order ID and the notice text as two public fields.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 修改订单价格的通知消息
 */
public class MOrderPrice implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id; //订单ID
	public String c; //通知内容

}
