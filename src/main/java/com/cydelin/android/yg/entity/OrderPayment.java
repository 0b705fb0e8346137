/*
 * Serializable pairing of a payment URL with a shop order and a state code. The named state codes
 * are 1 (change) and 2 (continue). setState accepts any int, and a new object holds 0, which
 * matches neither code.
 */
package com.cydelin.android.yg.entity;

import java.io.Serializable;

public class OrderPayment implements Serializable{

	public static final int PAYMENT_STATE_CHANGE = 1;
	public static final int PAYMENT_STATE_CONTINUE = 2;
	
    private static final long serialVersionUID = 1L;

	private String payUrl;
	
	private SmartShopOrder shopOrder;
	
	private int state;

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public SmartShopOrder getShopOrder() {
		return shopOrder;
	}

	public void setShopOrder(SmartShopOrder shopOrder) {
		this.shopOrder = shopOrder;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	
}
