/*
 * Holds one client version record through plain accessors: app id, package, path, checksum string,
 * size string, version name, version numbers, creation time, a force flag and a note.
 * VersionResponse carries it through BaseResponse2.
 */
package com.cydelin.android.gg.http.bean;

import java.io.Serializable;

/**
 * 版本更新
 * 
 * 
 */
public class ClientVersion implements Serializable {
	/**
	 * forceFlag is an int stored beside these two constants, and setForceFlag stores any int
	 * unchecked.
	 */
	public static final int FORCEFLAG_NO = 0;
	public static final int FORCEFLAG_YES = 1;
	private static final long serialVersionUID = -8173938456576361511L;
	private String appId;
	private String appMd5;
	private String appPack;
	private String appPath;
	/**
	 * appSize stays a string and is never parsed here.
	 */
	private String appSize;
	private String appVername;
	/**
	 * The version numbers are doubles, so a value such as 1.10 is the same number as 1.1.
	 * appVername keeps the text form.
	 */
	private double appVersion;
	private long createTime;
	private int forceFlag;
	private double forceVersion;
	private String versionMark;

	public String getAppId() {
		return appId;
	}

	public String getAppMd5() {
		return appMd5;
	}

	public String getAppPack() {
		return appPack;
	}

	public String getAppPath() {
		return appPath;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppVername() {
		return appVername;
	}

	public double getAppVersion() {
		return appVersion;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getForceFlag() {
		return forceFlag;
	}

	public double getForceVersion() {
		return forceVersion;
	}

	public String getVersionMark() {
		return versionMark;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppMd5(String appMd5) {
		this.appMd5 = appMd5;
	}

	public void setAppPack(String appPack) {
		this.appPack = appPack;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setAppVername(String appVername) {
		this.appVername = appVername;
	}

	public void setAppVersion(double appVersion) {
		this.appVersion = appVersion;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setForceFlag(int forceFlag) {
		this.forceFlag = forceFlag;
	}

	public void setForceVersion(double forceVersion) {
		this.forceVersion = forceVersion;
	}

	public void setVersionMark(String versionMark) {
		this.versionMark = versionMark;
	}

}
