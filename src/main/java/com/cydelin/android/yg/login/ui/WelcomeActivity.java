/*
 * Shows the splash screen, then routes the user to the next screen once no update is pending. In
 * onCreate, a local receiver for the update-declined action is registered, the background update
 * service is started and cached crash stack traces are uploaded. After the delay, checkVersion()
 * compares the version info saved in shared preferences with the installed package. next() is then
 * reached either straight from the delayed task or later from the receiver. The receiver is
 * unregistered in onDestroy, so the decline path only works while this activity is alive.
 */
package com.cydelin.android.yg.login.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.ge.BackgoundManager;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.ClientVersion;
import com.cydelin.android.ge.service.UpdateService;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

import java.io.File;

/**
 * Splash screen. After a 3 second delay it either leaves the user here because a newer version is
 * cached, until the offer of an update that is not forced is declined, or moves on to the loading,
 * main or login screen.
 */
public class WelcomeActivity extends Activity {

	/**
	 * Registered through LocalBroadcastManager just before the update service is started, so a
	 * decline sent by that service reaches this activity and resumes the normal routing.
	 */
	private final BroadcastReceiver updateDeclined = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			next();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);
		AppManager.getAppManager().addActivity(this);

		// Turns off Umeng's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// 启动后台更新
		LocalBroadcastManager.getInstance(this).registerReceiver(updateDeclined, new IntentFilter(UpdateService.ACTION_DECLINED));
		BackgoundManager.startUpdateService(this);
		uploadCrashExport();

		// If checkVersion() reports a newer version, next() is not called from here and this
		// screen stays open until the update is declined.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!checkVersion()) {
					next();
				}

			}
		}, 3000);
	}

	/**
	 * Acts only while AppManager reports this activity as the current one, so a call made after
	 * another screen has come to the front does nothing.
	 */
	public synchronized void next() {
		if (AppManager.getAppManager().currentActivity() == WelcomeActivity.this) {
			boolean isFirstOpen = GGApplication.getInstance().getFirstOpenApp();
			if (isFirstOpen) {

				// Clears the first-open flag before leaving, so later launches take the login or
				// main branch instead of the loading screen.
				GGApplication.getInstance().saveFirstOpenApp(false);
				GGApplication.getInstance().startLoadingAct(WelcomeActivity.this);
				finish();
			} else {
				// 如果当前是登陆状态.进入主界面.
				if (GGApplication.getInstance().isLogin()) {
					MDao mDao = new MDao(GGApplication.getInstance());
					MContact mContact = mDao.findMe();
					// A logged-in user with no own contact row in the local database gets it saved
					// in the background; the main screen is opened without waiting for that save.
					if (mContact == null) {
						// 保存个人信息.
						BackgoundManager.firstSaveMe(WelcomeActivity.this);
					}
					GGApplication.getInstance().startMainActTab3(WelcomeActivity.this);
				} else {
					GGApplication.getInstance().startLoginAct(WelcomeActivity.this);
				}
				finish();

			}
		}
	}

	// 检测版本更新
	private boolean checkVersion() {
		// An empty "versioninfo" preference, or JSON that parses to null, means no known newer
		// version, so the caller moves on at once.
		ClientVersion mClientVersion = null;
		String jsonStr = SettingHelper.getSharedPreferences(GGApplication.getInstance(), "versioninfo", "");
		if (!TextUtils.isEmpty(jsonStr)) {
			mClientVersion = JSON.parseObject(jsonStr, ClientVersion.class);
		}
		if (mClientVersion == null) {
			return false;
		}
		return checkUpdate(mClientVersion.getAppVername(), mClientVersion.getAppVersion());
	}

	// 根据版本比较新旧版
	public boolean prepVersion(String appVersionName, String mUpdateVersionName) {
		// Compares the numeric parts of the names one by one, as numbers. It returns
		// false when the first name is null or empty.
		if (appVersionName != null && !"".equals(appVersionName)) {
			int comp = UpdateService.compareVersion(appVersionName, mUpdateVersionName);
			if (comp > 0) {
				return true;
			}
		}
		return false;
	}

	// 根据当前版本versionName值与系统新版本对比
	private boolean checkUpdate(String newVersion, double newVersionCode) {
		try {
			// A newer numeric code decides alone: cached 12.0 against installed 11 gives true.
			// Only equal or lower codes fall back to comparing the version names.
			PackageInfo info = this.getPackageManager().getPackageInfo(GGApplication.getInstance().getPackageName(), 0);
			if (info == null) {
				return false;
			}
			String currentVersion = info.versionName;
			int currentVersionCode = info.versionCode;
			GGApplication.logger.i("currentVersion:" + currentVersion + ",newVersion:" + newVersion);
			boolean isNew = newVersionCode > currentVersionCode;
			if (!isNew) {
				// The argument order puts the cached name first, so only a cached name ranked
				// above the installed one counts as new.
				isNew = prepVersion(newVersion, currentVersion);
			}

			return isNew;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, this is treated as no update and the splash
			// proceeds.
			return false;
		}
	}

	/**
	 * Each ".stacktrace" file in the log directory is uploaded with the package name, version code
	 * and version name. A file is deleted only on a successful upload, so failed uploads remain
	 * for a later launch.
	 */
	private void uploadCrashExport() {
		PackageManager packageManager = getPackageManager();
		try {
			File crashDir = GGApplication.getInstance().getLogDir();
			if (crashDir.exists()) {
				final File[] files = FileUtil.listFiles(crashDir.getAbsolutePath(), ".stacktrace");
				PackageInfo packageInfo;
				// Package info is fetched once for all files; if the lookup fails, no file is
				// uploaded.
				packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						final File file = files[i].getAbsoluteFile();
						GGHttpApi.uploadCrashReport(packageInfo.packageName, String.valueOf(packageInfo.versionCode), packageInfo.versionName,
								file, new ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										FileUtil.deleteFileWithPath(file.getAbsolutePath());
									}

									@Override
									public void onFailure(String failureMsg, Exception e) {
									}

									@Override
									public void onError(String failureMsg, Exception e) {
									}

									@Override
									public void onProgress(int bytesWritten, int totalSize) {

									}
								});
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().setVisibleActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops a decline broadcast that arrives later from calling next() on a
		// destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateDeclined);
		AppManager.getAppManager().finishActivity(this);
	}
}
