/*
 * Holds one app entry's icon, note, checksum, name, package, path, size and URL through plain
 * accessors. getAppPath is the exception: it turns the stored path into a full URL through
 * GGApplication each time it is read.
 */
package com.cydelin.android.yg.entity;

import com.cydelin.android.wg.GGApplication;

import java.io.Serializable;

public class SeekAppInfo implements Serializable {
	private static final long serialVersionUID = 4456375581133588932L;
	private String appIcon;
	private String appMark;
	private String appMd5;
	private String appName;
	private String appPack;
	private String appPath;
	private String appSize;
	private String appUrl;

	/**
	 * appIcon and appUrl are returned exactly as stored, with no URL conversion.
	 */
	public String getAppIcon() {
		return appIcon;
	}

	public String getAppMark() {
		return appMark;
	}

	public String getAppMd5() {
		return appMd5;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPack() {
		return appPack;
	}

	/**
	 * getFullUrl runs on every call, so this value differs from the stored field. setAppPath takes
	 * the raw value.
	 */
	public String getAppPath() {
		return GGApplication.getInstance().getFullUrl(appPath);
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppMark(String appMark) {
		this.appMark = appMark;
	}

	public void setAppMd5(String appMd5) {
		this.appMd5 = appMd5;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPack(String appPack) {
		this.appPack = appPack;
	}

	/**
	 * Stores the path unconverted, so a value read from getAppPath and set back here is passed
	 * through getFullUrl again on the next read.
	 */
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

}
