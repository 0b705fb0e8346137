/*
 * Holds one product as edited for a shop: title, number, brand, prices, stock, freight, images,
 * attribute entries and listing state, with a getter and setter per field and no other logic.
 * Values stay as they were set and nothing is checked or derived, so any validation belongs to
 * whoever fills or reads the object.
 */
package com.cydelin.android.smartshop.entity;

import java.util.ArrayList;

public class SmartShopProductPunish {

	public SmartShopProductPunish() {

	}

	/**
	 * 上架
	 */
	public static final int PRODUCTSTATE_UP = 0;

	/**
	 * 下架
	 */
	public static final int PRODUCTSTATE_DOWN = 1;

	/**
	 * Null until setAttr is called; the setter stores the caller's list itself, so later changes
	 * to that list show here too.
	 */
	private ArrayList<SmartShopProductPunishAttr> attr;
	private String deleteImageIds;
	private String brandsName;
	private String freight;
	private String productId;
	/**
	 * Prices, stock and deal count are boxed, so null can mean not set, unlike the int fields
	 * productState and createIp, which read 0 when unset.
	 */
	private Float marketPrice;
	private int productState;
	private Float salePrice;
	private ArrayList<String> images;
	private int createIp;
	private Integer productStore;
	private String productNo;
	private String wshopId;
	private Integer dealNo;
	/**
	 * Starts as the empty string rather than null, so it reads as empty text until set.
	 */
	private String productMark = "";
	private String productTitle;
	private String userId;

	public ArrayList<SmartShopProductPunishAttr> getAttr() {
		return attr;
	}

	public String getBrandsName() {
		return brandsName;
	}

	public int getCreateIp() {
		return createIp;
	}

	public Integer getDealNo() {
		return dealNo;
	}

	public String getDeleteImageIds() {
		return deleteImageIds;
	}

	public String getFreight() {
		return freight;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public Float getMarketPrice() {
		return marketPrice;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductMark() {
		return productMark;
	}

	public String getProductNo() {
		return productNo;
	}

	public int getProductState() {
		return productState;
	}

	public Integer getProductStore() {
		return productStore;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public Float getSalePrice() {
		return salePrice;
	}

	public String getUserId() {
		return userId;
	}

	public String getWshopId() {
		return wshopId;
	}

	public void setAttr(ArrayList<SmartShopProductPunishAttr> attr) {
		this.attr = attr;
	}

	public void setBrandsName(String brandsName) {
		this.brandsName = brandsName;
	}

	public void setCreateIp(int createIp) {
		this.createIp = createIp;
	}

	public void setDealNo(Integer dealNo) {
		this.dealNo = dealNo;
	}

	public void setDeleteImageIds(String deleteImageIds) {
		this.deleteImageIds = deleteImageIds;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public void setMarketPrice(Float marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductMark(String productMark) {
		this.productMark = productMark;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public void setProductState(int productState) {
		this.productState = productState;
	}

	public void setProductStore(Integer productStore) {
		this.productStore = productStore;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setSalePrice(Float salePrice) {
		this.salePrice = salePrice;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWshopId(String wshopId) {
		this.wshopId = wshopId;
	}

}
