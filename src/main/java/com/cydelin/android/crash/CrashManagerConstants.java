package com.cydelin.android.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cydelin.android.base.BaseApp;

/**
 * What a crash report says about the app and the phone, read once at start. Reports go to the
 * app's log folder, where WelcomeActivity finds the .stacktrace files and uploads them.
 */
public class CrashManagerConstants {

	public static String FILES_PATH = null;

	public static String APP_PACKAGE = null;

	public static String APP_VERSION = null;

	public static String APP_VERSION_NAME = null;

	public static String ANDROID_VERSION = null;

	public static String PHONE_MODEL = null;

	public static String PHONE_MANUFACTURER = null;

	public static void loadFromContext(Context context) {
		ANDROID_VERSION = Build.VERSION.RELEASE;
		PHONE_MODEL = Build.MODEL;
		PHONE_MANUFACTURER = Build.MANUFACTURER;
		FILES_PATH = BaseApp.getInstance().getLogDir().getAbsolutePath();
		APP_PACKAGE = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			APP_VERSION = String.valueOf(info.versionCode);
			APP_VERSION_NAME = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
