/*
 * Holds the fields a product list row uses, a subset of SmartShopProduct: id, number, title,
 * image, import flag, sale price, stock, brand and state. Only plain accessors are present.
 */
package com.cydelin.android.smartshop.entity;

public class SmartShopProductListItem {
	private String refrenceId;
	private String productNo;
	private String productTitle;
	private String productImage;
	/**
	 * Boolean wrapper, so it may be null, and getIsImport() needs a null check before use as a
	 * boolean.
	 */
	private Boolean isImport;
	private String salePrice;
	/**
	 * Primitive int here, whereas SmartShopProduct uses Integer. A missing stock therefore reads 0
	 * instead of null and cannot be told apart from a real zero.
	 */
	private int productStore;
	private String brandsName;
	private String productState;

	public String getBrandsName() {
		return brandsName;
	}

	public Boolean getIsImport() {
		return isImport;
	}

	public String getProductImage() {
		return productImage;
	}

	public String getProductNo() {
		return productNo;
	}

	public String getProductState() {
		return productState;
	}

	public int getProductStore() {
		return productStore;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getRefrenceId() {
		return refrenceId;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setBrandsName(String brandsName) {
		this.brandsName = brandsName;
	}

	public void setIsImport(Boolean isImport) {
		this.isImport = isImport;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public void setProductState(String productState) {
		this.productState = productState;
	}

	public void setProductStore(int productStore) {
		this.productStore = productStore;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

}
