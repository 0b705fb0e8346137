/*
 * Pairs one order's header, a SmartShopOrder, with its line items as a list of SmartShopOrderItem.
 * Both types are Serializable, so the whole pairing can be serialized together. Both fields stay
 * null until the setters run.
 */
package com.cydelin.android.smartshop.entity;

import com.cydelin.android.yg.entity.SmartShopOrder;

import java.io.Serializable;
import java.util.ArrayList;

public class SmartShopOrderDetail implements Serializable {
	private ArrayList<SmartShopOrderItem> ordersList;
	private SmartShopOrder shopOrder;

	private static final long serialVersionUID = 1L;

	public ArrayList<SmartShopOrderItem> getOrdersList() {
		return ordersList;
	}

	public SmartShopOrder getShopOrder() {
		return shopOrder;
	}

	public void setOrdersList(ArrayList<SmartShopOrderItem> ordersList) {
		this.ordersList = ordersList;
	}

	public void setShopOrder(SmartShopOrder shopOrder) {
		this.shopOrder = shopOrder;
	}
}
