/*
 * Plain holder for a shop the user has collected: logo, name, url, reference id, and the collect
 * time as a long. There is no equals or hashCode, so two instances with the same refrenceId are
 * still distinct objects to collections.
 */
package com.cydelin.android.gg.entity;

/**
 * 收藏的店铺
 */
public class CollectShop{

	private String shopLogo;
	private String shopName;
	private String url;
	private String refrenceId;
	private long collectTime;

	public long getCollectTime() {
		return collectTime;
	}

	public String getRefrenceId() {
		return refrenceId;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public String getShopName() {
		return shopName;
	}

	public String getUrl() {
		return url;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}
	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
