/*
 * Describes one product in the product library: brand, color, size, image, product number, prices,
 * stock and whether it has been imported into the local shop. Unlike the other product types,
 * prices and size are doubles rather than strings.
 */
package com.cydelin.android.smartshop.entity;

/**
 * 商品库中的商品信息
 */
public class SmartShopProductInfo {

	/**
	 * 已导入本地微店
	 */
	public static final int LEADIN_FLAG_YES = 1;
	/**
	 * 未导入本地微店
	 */
	public static final int LEADIN_FLAG_NO = 0;

	private String brand;
	private String color;
	private String image;
	private String productNo;
	/**
	 * Being doubles, decimal amounts such as 0.1 are stored only approximately.
	 */
	private double originalPrice;
	private double sellPrice;
	private double size;
	private String title;
	/**
	 * The constants above give the values 1 and 0 for this flag. The setter checks nothing, and a
	 * never-set flag reads 0, which equals LEADIN_FLAG_NO.
	 */
	private int leadinFlag;
	private int storeNumber;

	public String getBrand() {
		return brand;
	}

	public String getColor() {
		return color;
	}

	public String getImage() {
		return image;
	}

	public int getLeadinFlag() {
		return leadinFlag;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public String getProductNo() {
		return productNo;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public double getSize() {
		return size;
	}

	public int getStoreNumber() {
		return storeNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLeadinFlag(int leadinFlag) {
		this.leadinFlag = leadinFlag;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void setStoreNumber(int storeNumber) {
		this.storeNumber = storeNumber;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
