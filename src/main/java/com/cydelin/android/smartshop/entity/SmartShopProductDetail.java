/*
 * Groups a product's record, its view, favorite and sales counters, and its image list into one
 * object.
 */
package com.cydelin.android.smartshop.entity;

import java.util.ArrayList;

public class SmartShopProductDetail{
	private SmartShopProduct productInfo;
	private SmartShopProductCount productCount;
	private ArrayList<SmartShopProductImage> productImageList;

	/**
	 * Starts every part as an empty, non-null object, so the getters never return null unless a
	 * setter is later passed null.
	 */
	public SmartShopProductDetail(){
		productInfo = new SmartShopProduct();
		productCount = new SmartShopProductCount();
		productImageList = new ArrayList<SmartShopProductImage>();
	}
	
	public SmartShopProductCount getProductCount() {
		return productCount;
	}

	public ArrayList<SmartShopProductImage> getProductImageList() {
		return productImageList;
	}

	public SmartShopProduct getProductInfo() {
		return productInfo;
	}

	public void setProductCount(SmartShopProductCount productCount) {
		this.productCount = productCount;
	}

	public void setProductImageList(ArrayList<SmartShopProductImage> productImageList) {
		this.productImageList = productImageList;
	}

	public void setProductInfo(SmartShopProduct productInfo) {
		this.productInfo = productInfo;
	}

}
