/*
 * Describes one stored image of a product: the product it belongs to, its image and photo names,
 * its domain, whether it is the main image, an ordering number and upload details. Only plain
 * accessors are present, so the values are whatever a caller or deserializer sets.
 */
package com.cydelin.android.smartshop.entity;

public class SmartShopProductImage {
	private String refrenceId;

	private String productId;

	private String imageName;

	private String photoName;

	private String domainName;

	/**
	 * Boolean wrapper, so it may be null, and getIsMain() must be null-checked before unboxing.
	 */
	private Boolean isMain;

	private int orderId;

	// 上传图片时的IP地址
	private int createIp;

	/**
	 * orderId, createIp and createTime are primitives, so they read 0 when never set.
	 */
	private long createTime;

	public int getCreateIp() {
		return createIp;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getImageName() {
		return imageName;
	}

	public Boolean getIsMain() {
		return isMain;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getPhotoName() {
		return photoName;
	}

	public String getProductId() {
		return productId;
	}

	public String getRefrenceId() {
		return refrenceId;
	}

	public void setCreateIp(int createIp) {
		this.createIp = createIp;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setIsMain(Boolean isMain) {
		this.isMain = isMain;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

}
