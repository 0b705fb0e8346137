/*
 * Checks the server for a newer client version, then downloads and installs its APK.
 * onStartCommand only starts the version check with a callback built on this service.
 * startDownload then uses the cached file and the server MD5 to decide whether to install at once
 * or download again, and isSilent picks between a notification with a silent thread and the
 * download handler path. clientVersion and apkPath are shared by startDownload, installApk and the
 * handlers and threads built with this service, so clientVersion must be set before startDownload
 * runs.
 */
package com.cydelin.android.gg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.http.bean.ClientVersion;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.utils.MD5;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

public class UpdateService extends Service {

	ConfirmDialog updateDialog;
	NotificationManager notificationManager;
	Notification notification;
	RemoteViews remoteViews;
	ClientVersion clientVersion;
	String apkPath;
	int maxRetries = 5;
	int retryCount = 0;
	// 此ID用于下载最新版程序时更新通知接口信息
	int notificationId = 10000;
	/**
	 * True by default, which sends startDownload down the notification path rather than the
	 * downloadHandler path.
	 */
	boolean isSilent = true;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		clientVersion = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HttpApi.checkVersion(new VersionCheckCallback(
				this));
		return START_NOT_STICKY;
	}

	/**
	 * Built during field initialisation and given this service, so each handler can reach the
	 * shared fields.
	 */
	Handler progressHandler = new ProgressHandler(this);

	Handler downloadHandler = new DownloadHandler(this);

	/**
	 * 安装更新
	 */
	Handler installHandler = new InstallHandler(this);

	/**
	 * 判断是否达到了更新条件
	 */
	private boolean isUpdateAvailable(String newVersion, double serverVersionCode) {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					"com.cydelin.android.wg", 0);
			if (packageInfo == null) {
				return false;
			} else {
				String curVersionName = packageInfo.versionName;
				int curVersionCode = packageInfo.versionCode;
				GGApplication.logger.i("currentVersion:" + curVersionName + ",newVersion:" + newVersion);
				boolean flag = false;
				// The version code is checked first, and the names are compared only when the
				// server code is not higher. For example, server code 12 against installed 11
				// returns true without looking at the names.
				if(serverVersionCode>curVersionCode) flag=true;
				if(!flag) flag = isNewerVersion(newVersion, curVersionName);
				return flag;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 判断是否新版本
	 * 
	 * @param curVersion
	 *            不能为null
	 */
	public boolean isNewerVersion(String newVersion, String curVersion) {
		// An empty or null new version never counts as newer. curVersion is split without a null
		// check.
		if (newVersion == null || "".equals(newVersion)) {
			return false;
		}
		String[] newParts = newVersion.split("\\.");
		String[] curParts = curVersion.split("\\.");
		// Compares part by part and treats a missing part as "0", so the first unequal part
		// decides. For example, "1.10" against "1.9" compares "10" with "9" and is newer, while
		// "1.2" against "1.2.0" stays equal and returns false.
		for (int i = 0; i < Math.max(newParts.length, curParts.length); i++) {
			int result = compareVersionPart(i < newParts.length ? newParts[i] : "0",
					i < curParts.length ? curParts[i] : "0");
			if (result != 0) {
				return result > 0;
			}
		}
		return false;
	}

	private static int compareVersionPart(String a, String b) {
		// When both parts are all digits, the one with more significant digits is larger, and
		// equal lengths fall through to compareTo, which then matches numeric order. Any other
		// part uses plain string order, so "2a" against "10" is positive because '2' > '1'.
		if (a.matches("\\d+") && b.matches("\\d+")) {
			// The lookahead keeps the last digit, so "007" becomes "7" and "000" becomes "0".
			a = a.replaceFirst("^0+(?=\\d)", "");
			b = b.replaceFirst("^0+(?=\\d)", "");
			if (a.length() != b.length()) {
				return a.length() - b.length();
			}
		}
		return a.compareTo(b);
	}

	private void showDownloadNotification() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Starts the custom view at 0% of a 100 maximum. Reusing notificationId means any later
		// notify with that id replaces this notification instead of adding another.
		notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.tickerText = "开始下载";
		remoteViews = new RemoteViews(this.getPackageName(),
				R.layout.notification_download);
		remoteViews.setTextViewText(R.id.notificationDownloadTitle, "正在下载");
		remoteViews.setTextViewText(R.id.notificationDownloadPercent, "0%");
		remoteViews.setProgressBar(R.id.notificationDownloadProgress, 100, 0,
				false);
		notification.contentView = remoteViews;
		notificationManager.notify(notificationId, notification);
	}

	final void installApk() {
		// Any failure to start the installer only prints a stack trace, so the user sees nothing.
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startDownload() {
		if (TextUtils.isEmpty(clientVersion.getAppPath())) {
			Toast.makeText(getApplication(), "下载地址错误", Toast.LENGTH_SHORT).show();
		} else {
			apkPath = GGApplication.getInstance().getDownloadDir().getAbsolutePath()
					+ File.separator + "weiguang_V"
					+ clientVersion.getAppVername();
			File apkFile = new File(apkPath);
			// Hashes whatever is at apkPath before any existence check, and the result is used
			// only in the comparison below.
			String appmd5 = MD5.encodeFile(apkPath);
			GGApplication.logger.i("appmd5:" + appmd5);
			// Deletes the cached file when the server gives no MD5 or the MD5 differs. A cached
			// file is kept only when its hash matches the server's.
			if (TextUtils.isEmpty(clientVersion.getAppMd5())
					|| (!TextUtils.isEmpty(clientVersion.getAppMd5()) && !clientVersion
							.getAppMd5().equals(appmd5))) {
				if (apkFile != null && apkFile.exists()) {
					apkFile.delete();
				}
			}
			if (apkFile.exists()) {// 文件已成功下载，则可直接安装
				if (isSilent) {
					showDownloadNotification();
					installHandler.sendEmptyMessage(0);
				} else {
					// In non-silent mode, message 5 is queued before message 0 on the same
					// handler, so it is handled first.
					downloadHandler
							.sendEmptyMessage(5);
					downloadHandler
							.sendEmptyMessage(0);
				}
			} else {// 文件不存在，则重新下载
				// A relative path is turned into a full URL with getFileUrl. Any path starting
				// with "http", which includes "https", is left as it is.
				if(!clientVersion.getAppPath().startsWith("http"))
					clientVersion.setAppPath(GGApplication.getInstance().getFileUrl(clientVersion.getAppPath()));
				if (isSilent) {
					showDownloadNotification();
					new SilentDownloadThread(this).start();
				} else
					new DownloadThread(this).start();
			}
		}
	}

}
