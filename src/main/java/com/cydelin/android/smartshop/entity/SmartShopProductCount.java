/*
 * Carries per-product counters for views, favorites and sales, alongside the product id and mark.
 * The counters are ints, so missing values read 0, and they change only through the plain setters.
 */
package com.cydelin.android.smartshop.entity;

/**
 * 用于统计商品的浏览次数、收藏次数和销售次数
 * 
 */
public class SmartShopProductCount {
	private int favNum;
	private String productId;
	private String productMark;
	private int saleNum;
	private int viewNum;

	public int getFavNum() {
		return favNum;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductMark() {
		return productMark;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public int getViewNum() {
		return viewNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductMark(String productMark) {
		this.productMark = productMark;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
}
