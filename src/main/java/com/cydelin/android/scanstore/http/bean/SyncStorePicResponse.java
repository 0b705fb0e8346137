/*
 * Plain data holder for one picture of a synced store: a full picture URL, a compressed picture
 * URL and the string field isMain, each read and written through its own getter and setter.
 */
package com.cydelin.android.scanstore.http.bean;

public class SyncStorePicResponse {
	private String compressPicUrl;
	private String isMain;
	private String picUrl;

	public String getCompressPicUrl() {
		return compressPicUrl;
	}

	public String getIsMain() {
		return isMain;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setCompressPicUrl(String compressPicUrl) {
		this.compressPicUrl = compressPicUrl;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
