/*
 * Holds the product that a chat product message carries: its ID, title, photo, price as text, and
 * its shop's ID and name, each behind a plain getter and setter. CollectProduct.getAttachObj fills
 * every field except zttxDealerId, which stays null unless a caller sets it.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 聊天中发送的店铺商品
 */
public class MProductItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productId;
	private String title;
	private String photo; //商品图片
	/**
	 * The price is kept as text, and nothing here parses it as a number.
	 */
	private String price;
	private String shopId;
	private String shopName;
	private String zttxDealerId; //咨询店主id

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getZttxDealerId() {
		return zttxDealerId;
	}

	public void setZttxDealerId(String zttxDealerId) {
		this.zttxDealerId = zttxDealerId;
	}
}
