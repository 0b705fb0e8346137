/*
 * Plain data holder for one synced store, with its text fields (name, address, manager contacts,
 * GPS values, audit status and others) and a list of its pictures. Every scalar value is kept as a
 * String exactly as set, with no parsing, checking or defaults, so fields stay null until a setter
 * runs. The picture list is the one exception: it exists from construction, has no setter, and is
 * filled through the list that getShopPic returns.
 */
package com.cydelin.android.scanstore.http.bean;

import java.util.ArrayList;
import java.util.List;

public class SyncStoreResponse {
	private String auditStatus;
	private String brand;
	private String clientId;
	private String employeNumber;
	private String environment;
	/**
	 * Both GPS values are plain strings, so any conversion to numbers and any check of their range
	 * is left to the code that reads them.
	 */
	private String gpsX;
	private String gpsY;

	private String model;
	private String openTime;
	private String scale;
	private String shape;
	private String shopAddress;
	private String shopIcon;
	private String shopIntro;
	private String shopManager;
	/**
	 * Two separate contact fields, mobile and phone, each with its own getter and setter.
	 */
	private String shopManagerMobile;
	private String shopManagerPhone;
	private String shopMeters;
	private String shopName;
	/**
	 * Created empty with the object and final, so it is never null and can only change through the
	 * list returned by getShopPic.
	 */
	private final List<SyncStorePicResponse> shopPic = new ArrayList<SyncStorePicResponse>();
	private String trade;

	public String getAuditStatus() {
		return auditStatus;
	}

	public String getBrand() {
		return brand;
	}

	public String getClientId() {
		return clientId;
	}

	public String getEmployeNumber() {
		return employeNumber;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getGpsX() {
		return gpsX;
	}

	public String getGpsY() {
		return gpsY;
	}

	public String getModel() {
		return model;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getScale() {
		return scale;
	}

	public String getShape() {
		return shape;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopIcon() {
		return shopIcon;
	}

	public String getShopIntro() {
		return shopIntro;
	}

	public String getShopManager() {
		return shopManager;
	}

	public String getShopManagerMobile() {
		return shopManagerMobile;
	}

	public String getShopManagerPhone() {
		return shopManagerPhone;
	}

	public String getShopMeters() {
		return shopMeters;
	}

	public String getShopName() {
		return shopName;
	}

	/**
	 * Returns the internal list itself, not a copy, so entries a caller adds or removes become
	 * part of this object.
	 */
	public List<SyncStorePicResponse> getShopPic() {
		return shopPic;
	}

	public String getTrade() {
		return trade;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setEmployeNumber(String employeNumber) {
		this.employeNumber = employeNumber;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setGpsX(String gpsX) {
		this.gpsX = gpsX;
	}

	public void setGpsY(String gpsY) {
		this.gpsY = gpsY;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
	}

	public void setShopIntro(String shopIntro) {
		this.shopIntro = shopIntro;
	}

	public void setShopManager(String shopManager) {
		this.shopManager = shopManager;
	}

	public void setShopManagerMobile(String shopManagerMobile) {
		this.shopManagerMobile = shopManagerMobile;
	}

	public void setShopManagerPhone(String shopManagerPhone) {
		this.shopManagerPhone = shopManagerPhone;
	}

	public void setShopMeters(String shopMeters) {
		this.shopMeters = shopMeters;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}
}
