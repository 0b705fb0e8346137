/*
 * Carries one shop's listing data (area and city names, GPS strings, distance, state values, logo
 * and owner ids) through plain accessors, and maps it onto the MShop model in toMShop. toMShop
 * copies the identity and text fields and turns a non-empty logo into a full URL through
 * GGApplication. It also derives full and short spellings of the shop name through
 * CharacterParser.
 */
package com.cydelin.android.gg.entity;

import android.text.TextUtils;

import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.wg.GGApplication;

import java.io.Serializable;

/**
 * 商店信息
 * 
 * 
 */
public class ShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String areaName;
	private String areaNo;
	private String cityName;
	private long createTime;
	/**
	 * delState and shopState are never read by toMShop, so neither reaches the MShop model.
	 */
	private long delState;
	private double distance;
	/**
	 * The GPS coordinates are kept as strings and are not parsed or checked anywhere here.
	 */
	private String gpsX;
	private String gpsY;
	private String provinceName;
	private String refrenceId;
	private String shopLogo;
	private String shopMark;
	private String shopName;
	private int shopState;
	private String userCode;
	private String userId;
	private String userMobile;
	
	public String getAddress() {
		return address;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getAreaNo() {
		return areaNo;
	}
	public String getCityName() {
		return cityName;
	}
	public long getCreateTime() {
		return createTime;
	}
	public long getDelState() {
		return delState;
	}
	public double getDistance() {
		return distance;
	}
	public String getGpsX() {
		return gpsX;
	}
	public String getGpsY() {
		return gpsY;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getRefrenceId() {
		return refrenceId;
	}
	public String getShopLogo() {
		return shopLogo;
	}
	public String getShopMark() {
		return shopMark;
	}
	public String getShopName() {
		return shopName;
	}
	public int getShopState() {
		return shopState;
	}
	public String getUserCode() {
		return userCode;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDelState(long delState) {
		this.delState = delState;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setGpsX(String gpsX) {
		this.gpsX = gpsX;
	}
	public void setGpsY(String gpsY) {
		this.gpsY = gpsY;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}
	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}
	public void setShopMark(String shopMark) {
		this.shopMark = shopMark;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public void setShopState(int shopState) {
		this.shopState = shopState;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	/**
	 * Reuses the passed model when it is non-null, so its other MShop fields stay as they were;
	 * otherwise it creates a new MShop. The same object is returned.
	 */
	public MShop toMShop(MShop model) {
		if (model == null) {
			model = new MShop();
		}
		// The shop's own refrenceId is stored in the MShop dealer reference id field.
		model.setDealerRefrenceId(refrenceId);
		model.setShopName(shopName);
		model.setShopMark(shopMark);
		model.setUserCode(userCode);
		model.setUserId(userId);
		// TextUtils.isEmpty treats null and "" alike, so a null shopLogo gives a logo of "". Only
		// a non-empty value goes through getFullUrl.
		if (!TextUtils.isEmpty(shopLogo)) {
			model.setShopLogo(GGApplication.getInstance().getFullUrl(shopLogo));
		} else {
			model.setShopLogo("");
		}
		// Both spellings are derived from shopName at this moment. Changing the name on the model
		// later does not refresh them.
		model.setFullSpelling(CharacterParser.getFullSpelling(shopName));
		model.setShortSpelling(CharacterParser.getShortSpelling(shopName));
		
		return model;
	}
	

}
