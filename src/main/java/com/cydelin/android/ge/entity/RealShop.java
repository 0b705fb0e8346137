/*
 * Describes a physical shop: its ID, name, logo, phone, area number and address, plus the brands
 * it sells as a list of RealShopCategory. Every field sits behind a plain getter and setter with
 * no checks, so any of them may be null.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实体店铺
 */
public class RealShop implements Serializable {

	private static final long serialVersionUID = 1L;

	private String refrenceId;
	private String shopName;
	private String shopLogo;
	private String mobile;
	private String areaNo; //区域编号
	private String address;
	/**
	 * The setter stores the caller's list itself rather than a copy, so later changes to that list
	 * show through the getter.
	 */
	private List<RealShopCategory> realShopCategory; //经营的品牌

	public String getRefrenceId() {
		return refrenceId;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<RealShopCategory> getRealShopCategory() {
		return realShopCategory;
	}

	public void setRealShopCategory(List<RealShopCategory> realShopCategory) {
		this.realShopCategory = realShopCategory;
	}
}
