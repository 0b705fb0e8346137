/*
 * Splash screen that registers with AppManager, starts ServiceHub, uploads saved crash reports and
 * posts a runnable to run after 3000 ms. navigateNext acts only while this activity is
 * AppManager's current one. It sends a first run to the guide, a logged-in user to the main screen
 * and anyone else to login, then finishes the splash. shouldUpdate compares version info cached as
 * JSON in shared preferences against the installed package, first by version code and then by
 * version name.
 */
package com.cydelin.android.gg.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.http.bean.ClientVersion;
import com.cydelin.android.gg.service.ServiceHub;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

public class WelcomeActivity extends Activity {
	/**
	 * 判断远程版本是否有新版本提示
	 */
	private boolean hasNewerRemoteVersion(String version,double versionId) {
		// Example: a remote id of 12 against versionCode 11 counts as newer at once; when the ids
		// are equal, the names decide. If the package is not found, the result stays false.
		boolean hasUpdate = false;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.cydelin.android.wg",
					0);
			if (info != null) {
				String currentVersion = info.versionName;//当前版本
				int cuVerionCode = info.versionCode;//当前版本id
				GGApplication.logger.i("currentVersion:" + currentVersion + ",newVersion:" + version);
				hasUpdate = versionId > cuVerionCode;
				if (!hasUpdate) {
					hasUpdate = isVersionGreater(version, currentVersion);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return hasUpdate;
	}
	
	final boolean shouldUpdate() {
		ClientVersion version = null;
		String versionInfo = SettingHelper.getSharedPreferences(GGApplication.getInstance(), "versioninfo", "");
		if (!TextUtils.isEmpty(versionInfo)) {
			version = JSON.parseObject(versionInfo, ClientVersion.class);
		}
		// No cached JSON, or JSON that parses to null, means no update.
		if (version == null) {
			return false;
		}

		return hasNewerRemoteVersion(version.getAppVername(),version.getAppVersion());
	}

	private void uploadCrashReports() {
		PackageManager packageManager = getPackageManager();
		try {
			File savedir = GGApplication.getInstance().getCrashDir();
			if (!savedir.exists()) {
				return;
			}

			// Each .stacktrace file is sent on its own with the package name, version code and
			// version name, and its callback keeps a reference to that file.
			File[] crashes = FileUtil.listFiles(savedir.getAbsolutePath(), ".stacktrace");
			PackageInfo packageinfo = packageManager.getPackageInfo(getPackageName(), 0);
			if (crashes != null && crashes.length > 0) {
				for (int i = 0; i < crashes.length; i++) {
					File file = crashes[i].getAbsoluteFile();
					HttpApi.uploadCrash(packageinfo.packageName,
							String.valueOf(packageinfo.versionCode),
							packageinfo.versionName,
							file,
							new CrashUploadCallback(this, file));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * synchronized keeps two calls on this instance from navigating at the same time.
	 */
	public synchronized void navigateNext() {
		Activity activity = AppManager.getAppManager().currentActivity();
		if (activity == this) {
			if(!GGApplication.getInstance().isFirstRun()) {
				if (GGApplication.getInstance().isLoggedIn()) {//已登陆
					ContactDao msgDao = new ContactDao(GGApplication.getInstance());
					// A logged-in user with no stored current user starts ServiceHub again before
					// moving on.
					if (msgDao.findCurrentUser() == null) {
						ServiceHub.start(this);
					}
					GGApplication.getInstance().toMain(this);
				} else {//未登陆
					GGApplication.getInstance().toLogin(this);
				}
				finish();
			} else {
				// The first-run flag is cleared before the guide opens, so later launches skip the
				// guide.
				GGApplication.getInstance().setFirstRun(false);
				GGApplication.getInstance().toGuide(this);
				finish();
			}
		}
	}

	/**
	 * 检查版本用
	 * @return 比较远程版本与当前版本
	 */
	public boolean isVersionGreater(String v1, String v2) {
		// Null or empty remote names never count as newer; non-empty names are compared part by
		// part between dots, numerically where both parts are numbers.
		if (v1 == null || "".equals(v1)) {
			return false;
		}

		// Example: "1.10" against "1.9" compares 1 with 1, then 10 with 9 as numbers, and returns
		// true. "1.2" against "1.2.0" pads the missing part with "0", ends equal and returns
		// false.
		String[] p1 = v1.split("\\.");
		String[] p2 = v2.split("\\.");
		for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
			String s1 = i < p1.length ? p1[i].trim() : "0";
			String s2 = i < p2.length ? p2[i].trim() : "0";
			int cmp;
			try {
				cmp = Long.valueOf(s1).compareTo(Long.valueOf(s2));
			} catch (NumberFormatException e) {
				// Parts that are not whole numbers fall back to string order, so "2b" ranks above
				// "2a".
				cmp = s1.compareTo(s2);
			}
			if (cmp != 0) {
				return cmp > 0;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		AppManager.getAppManager().addActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		ServiceHub.start(this);
		uploadCrashReports();
		new Handler().postDelayed(new SplashDelayRunnable(this), 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().setVisibleActivity(this);
	}

}
