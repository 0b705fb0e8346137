/*
 * Holds one order as a whole: ids, shop, buyer, shipping and express details, product summary,
 * prices as strings, state codes, times and lock flags. It is Serializable and is embedded in
 * SmartShopOrderDetail. Identity rests on refrenceId alone: equals and hashCode ignore every other
 * field, so two objects with the same refrenceId count as the same order in sets and maps. Integer
 * constants give order-state codes and a separate set of seller event codes.
 */
package com.cydelin.android.yg.entity;

import java.io.Serializable;

public class SmartShopOrder implements Serializable {
	private String refrenceId;
	private String orderId;
	private String payOrderId;
	private String shopId;
	private String shopName;
	private String expressName;
	private String expressCode;
	private String buyUserId;
	private String buyUserCode;
	private String buyUserName;
	private String sellerMark;
	private String buyMark;
	private String shipName;
	private String shipAddress;
	private String shipMobile;
	private String waybillNum;
	private String userId;
	private String payUserId;
	private String userCode;
	private String userName;
	private String productTitle;
	private String productImage;
	private int productNum;
	private String freight;
	private String totalPrice;
	private int ordersCount;
	/**
	 * Primitive int, so an order whose state was never set reads 0, which matches none of the
	 * ORDER_STATE constants (1 to 6).
	 */
	private int orderState;
	private int paymentType;
	/**
	 * createTime, updateTime, lockedTime and waitingTime are primitive longs. No unit is enforced
	 * here, and unset values read 0.
	 */
	private long createTime;
	private long updateTime;
	private long lockedTime;
	/**
	 * Because the field is named isLocked, its accessors are isLocked() and setLocked(boolean)
	 * rather than the usual getter pattern.
	 */
	private boolean isLocked;//是否锁定
	private long waitingTime;//缓冲时间
	private String newTotalPrice;
	private String newFreight;
	private long audioLength;
	
	/**
	 * Starts false explicitly and changes only through setPayAmountChang.
	 */
	private boolean payAmountChang = false;
	
	/**
	 * A fixed value, so Java serialization compares this number, not a computed class hash, when
	 * reading orders back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Order-state codes run from 1 to 6 with no gaps.
	 */
	public static final int ORDER_STATE_NOPAY = 1;// 等待买家付款
	public static final int ORDER_STATE_UNSEND = 2;// 等待卖家发货
	public static final int ORDER_STATE_SENDED = 3;// 已发货
	public static final int ORDER_STATE_FINISH = 4;// 已确认（成功交易）
	public static final int ORDER_STATE_CANCLE = 5;// 交易取消
	public static final int ORDER_STATE_CLOSE = 6;// 关闭订单

	/**
	 * Event codes share the int type and some values with the state codes: 5 is both
	 * ORDER_STATE_CANCLE and EVENT_SELL_CANCLE_ORDER. The two sets cannot be told apart by value
	 * alone.
	 */
	public static final int EVENT_SELL_UPDATE_PRICE = 2; // 修改价格
	public static final int EVENT_SELL_CANCLE_ORDER = 5;// 取消订单
	public static final int EVENT_SELL_SEND_PRODUCT = 6;// 卖家发货
	public static final int EVENT_SELL_UPDATE_MARK = 9;// 卖家订单备注

	public long getAudioLength() {
		return audioLength;
	}

	public String getBuyMark() {
		return buyMark;
	}

	public String getBuyUserCode() {
		return buyUserCode;
	}

	public String getBuyUserId() {
		return buyUserId;
	}

	public String getBuyUserName() {
		return buyUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getExpressCode() {
		return expressCode;
	}

	public String getExpressName() {
		return expressName;
	}

	public String getFreight() {
		return freight;
	}

	public long getLockedTime() {
		return lockedTime;
	}

	public String getNewFreight() {
		return newFreight;
	}

	public String getNewTotalPrice() {
		return newTotalPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderState() {
		return orderState;
	}

	public int getOrdersCount() {
		return ordersCount;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public String getPayUserId() {
		return payUserId;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public String getProductImage() {
		return productImage;
	}

	public int getProductNum() {
		return productNum;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getRefrenceId() {
		return refrenceId;
	}

	public String getSellerMark() {
		return sellerMark;
	}

	public String getShipAddress() {
		return shipAddress;
	}

	public String getShipMobile() {
		return shipMobile;
	}

	public String getShipName() {
		return shipName;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public long getWaitingTime() {
		return waitingTime;
	}

	public String getWaybillNum() {
		return waybillNum;
	}

	public boolean isPayAmountChang() {
		return payAmountChang;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setAudioLength(long audioLength) {
		this.audioLength = audioLength;
	}

	public void setBuyMark(String buyMark) {
		this.buyMark = buyMark;
	}

	public void setBuyUserCode(String buyUserCode) {
		this.buyUserCode = buyUserCode;
	}

	public void setBuyUserId(String buyUserId) {
		this.buyUserId = buyUserId;
	}

	public void setBuyUserName(String buyUserName) {
		this.buyUserName = buyUserName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setLockedTime(long lockedTime) {
		this.lockedTime = lockedTime;
	}

	public void setNewFreight(String newFreight) {
		this.newFreight = newFreight;
	}

	public void setNewTotalPrice(String newTotalPrice) {
		this.newTotalPrice = newTotalPrice;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setOrdersCount(int ordersCount) {
		this.ordersCount = ordersCount;
	}

	public void setPayAmountChang(boolean payAmountChang) {
		this.payAmountChang = payAmountChang;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public void setPayUserId(String payUserId) {
		this.payUserId = payUserId;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public void setSellerMark(String sellerMark) {
		this.sellerMark = sellerMark;
	}

	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}

	public void setShipMobile(String shipMobile) {
		this.shipMobile = shipMobile;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWaitingTime(long waitingTime) {
		this.waitingTime = waitingTime;
	}

	public void setWaybillNum(String waybillNum) {
		this.waybillNum = waybillNum;
	}

	@Override
	public int hashCode() {
		// Combines 17 and 37 with the hash of refrenceId only. For a refrenceId whose hashCode is
		// 97, the result is 37 * 17 + 97 = 726.
		int hash = 17;
		// refrenceId must be non-null before the object is hashed, or this line throws
		// NullPointerException. Changing it while the order is a HashSet element or HashMap key
		// leaves the order in the wrong bucket.
		hash = 37 * hash + this.refrenceId.hashCode();
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument fails the instanceof check and returns false. Subclasses pass the check.
		if (!(obj instanceof SmartShopOrder))
			return false;
		SmartShopOrder mo = (SmartShopOrder) obj;
		// Two orders with the same refrenceId are equal even when every other field differs, which
		// keeps equals consistent with hashCode. A null refrenceId on this object throws
		// NullPointerException here.
		return this.refrenceId.equals(mo.refrenceId);
	}
}
