/*
 * Holds one favourited product from the favourites list as plain fields with getters and setters.
 * When the product is sent into a chat, getMsgType gives its message type and getAttachObj builds
 * the message body from the current field values.
 */
package com.cydelin.android.ge.entity;

import com.cydelin.android.im.entity.MessageType;

import java.io.Serializable;

/**
 * 收藏的商品
 */
public class CollectProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String refrenceId; //收藏ID
	private String productId;
	private String productTitle;
	private String productImage;
	private String salePrice;
	private String shopId;
	private String shopName;
	private long collectTime;

	public String getRefrenceId() {
		return refrenceId;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	/**
	 * 发送到聊天时的消息类型
	 */
	public MessageType getMsgType() {
		// Fixed, whatever the field values, so every favourite goes into a chat as a product
		// message.
		return MessageType.CHAT_PRODUCT;
	}

	/**
	 * 发送到聊天时的商品消息内容
	 */
	public MProductItem getAttachObj() {
		// Builds a new MProductItem on each call. Neither refrenceId nor collectTime is carried
		// into it, and its zttxDealerId is left unset.
		MProductItem item = new MProductItem();
		item.setProductId(productId);
		item.setTitle(productTitle);
		item.setPhoto(productImage);
		// The price is copied as text, with no parsing or formatting.
		item.setPrice(salePrice);
		item.setShopId(shopId);
		item.setShopName(shopName);
		return item;
	}
}
