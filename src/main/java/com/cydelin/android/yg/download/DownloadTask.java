/*
 * Serializable holder for one APK download: its notification, notification id, progress, the app
 * being fetched and the target file. SeekAppAdapter fills only the id and app info before handing
 * the task to the download service. Every field is a plain get/set pair with no checks.
 */
package com.cydelin.android.yg.download;

import android.app.Notification;

import com.cydelin.android.yg.entity.SeekAppInfo;

import java.io.File;
import java.io.Serializable;

/**
 * 下载的任务实体类
 * 
 */
public class DownloadTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private Notification notification;
	/**
	 * SeekAppAdapter sets this to 10 plus the list row position, so row 3 gives 13.
	 */
	private int notifyID;
	private int progress;
	private SeekAppInfo appInfo;
	private File apkFile;
	

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public int getNotifyID() {
		return notifyID;
	}

	public void setNotifyID(int notifyID) {
		this.notifyID = notifyID;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public SeekAppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(SeekAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public File getApkFile() {
		return apkFile;
	}

	public void setApkFile(File apkFile) {
		this.apkFile = apkFile;
	}
	
}
