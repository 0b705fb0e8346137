/*
 * Carries the details of one app release: id, checksum, package, size, numeric and display
 * versions, release notes, path, creation time, a force flag and a force version. It is a plain
 * holder with getters and setters and does no checking or comparison of its own.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

public class ClientVersion implements Serializable {
	private static final long serialVersionUID = -8173938456576361511L;
	/**
	 * Intended values for forceFlag; the setter accepts any int, so nothing here limits it to
	 * these two.
	 */
	public static final int FORCEFLAG_NO = 0;
	public static final int FORCEFLAG_YES = 1;
	
	private String appId;
	private String appMd5;
	private String appPack;
	/**
	 * Kept as a String, so any arithmetic on the size needs parsing first.
	 */
	private String appSize;
	/**
	 * Stored as a double, so version strings lose their digit form: 1.10 becomes 1.1 and compares
	 * below 1.2.
	 */
	private double appVersion;
	private String appVername;
	private String versionMark;
	private String appPath;
	private long createTime;
	private int forceFlag;
	/**
	 * Uses the same double form as appVersion, so the two can be compared numerically by callers.
	 */
	private double forceVersion;
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppMd5() {
		return appMd5;
	}
	public void setAppMd5(String appMd5) {
		this.appMd5 = appMd5;
	}
	public String getAppPack() {
		return appPack;
	}
	public void setAppPack(String appPack) {
		this.appPack = appPack;
	}
	public String getAppSize() {
		return appSize;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public double getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(double appVersion) {
		this.appVersion = appVersion;
	}
	public String getAppVername() {
		return appVername;
	}
	public void setAppVername(String appVername) {
		this.appVername = appVername;
	}
	public String getVersionMark() {
		return versionMark;
	}
	public void setVersionMark(String versionMark) {
		this.versionMark = versionMark;
	}
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getForceFlag() {
		return forceFlag;
	}
	public void setForceFlag(int forceFlag) {
		this.forceFlag = forceFlag;
	}
	public double getForceVersion() {
		return forceVersion;
	}
	public void setForceVersion(double forceVersion) {
		this.forceVersion = forceVersion;
	}
}
