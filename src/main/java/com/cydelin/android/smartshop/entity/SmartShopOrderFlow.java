/*
 * Holds one event in an order's history: the order and shop it belongs to, the event type, a memo
 * and a creation time, all set and read through plain accessors.
 */
package com.cydelin.android.smartshop.entity;

/**
 * 订单流程
 * 
 */
public class SmartShopOrderFlow{
	/**
	 * Primitive long, so an event whose time was never set reads 0 rather than null.
	 */
	private long createTime;

	private String eventMemo;

	private String eventType;// 事件类型
	private String orderId;
	private String wshopId;

	public long getCreateTime() {
		return createTime;
	}

	public String getEventMemo() {
		return eventMemo;
	}

	public String getEventType() {
		return eventType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getWshopId() {
		return wshopId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setEventMemo(String eventMemo) {
		this.eventMemo = eventMemo;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setWshopId(String wshopId) {
		this.wshopId = wshopId;
	}

}
