package com.cydelin.android.ge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers shared by the screens: sizes, names, ids, input, network and device state.
 */
public class AppUtil {

	/**
	 * dp to px with the screen density, rounded.
	 */
	public static int dip2px(float dp) {
		float density = BaseApp.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Screen size in px under "width" and "height".
	 */
	public static Map<String, Integer> getDisplayMetrics() {
		DisplayMetrics dm = BaseApp.getInstance().getResources().getDisplayMetrics();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("width", dm.widthPixels);
		map.put("height", dm.heightPixels);
		return map;
	}

	/**
	 * The name to show: the remark, else the nickname, else the account.
	 */
	public static String getName(String remarks, String nickName, String userName) {
		if (!TextUtils.isEmpty(remarks)) {
			return remarks;
		}
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		return userName == null ? "" : userName;
	}

	public static String getDisplayName(String remarks, String nickName, String userName) {
		return getName(remarks, nickName, userName);
	}

	/**
	 * A new unique id of 32 hex characters (message ids, file names).
	 */
	public static String getUid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Appends a line, and the stack trace if any, to app.log in the log folder.
	 */
	public static synchronized void writeLog(String msg, Throwable e) {
		try {
			File logFile = new File(BaseApp.getInstance().getLogDir(), "app.log");
			PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg);
			if (e != null) {
				e.printStackTrace(pw);
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies a database shipped in res/raw to the app's database folder under the given name,
	 * unless it is already there.
	 */
	public static void importDatabase(Context context, String name, int rawId) {
		File dbFile = context.getDatabasePath(name);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		// Written under a temporary name first, so a half-copied file is never opened.
		File tmp = new File(dbFile.getAbsolutePath() + ".tmp");
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getResources().openRawResource(rawId);
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			tmp.renameTo(dbFile);
		} catch (Exception e) {
			FileUtil.close(os);
			FileUtil.close(is);
			tmp.delete();
			writeLog("importDatabase " + name, e);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getEditTextValue(TextView editText) {
		return editText.getText().toString().trim();
	}

	public static String getSpinnerText(Spinner spinner) {
		Object item = spinner.getSelectedItem();
		return item == null ? "" : item.toString();
	}

	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Milliseconds as "X分Y秒", or "Y秒" under a minute. 59000 gives "59秒".
	 */
	public static String formatLongToTimeStr(long millis) {
		long seconds = millis / 1000;
		long minutes = seconds / 60;
		seconds = seconds % 60;
		return minutes > 0 ? minutes + "分" + seconds + "秒" : seconds + "秒";
	}

	/**
	 * The app's versionName, or "" when it can't be read.
	 */
	public static String getAppVersionNumber() {
		BaseApp app = BaseApp.getInstance();
		try {
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isInstallApp(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when this app's process is the one in the foreground.
	 */
	public static boolean isAppOnForeground() {
		BaseApp app = BaseApp.getInstance();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (app.getPackageName().equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isScreenOn() {
		PowerManager pm = (PowerManager) BaseApp.getInstance().getSystemService(Context.POWER_SERVICE);
		return pm.isInteractive();
	}

	// ---- scanstore ----

	/**
	 * The index of value in values; 0 (the first entry) when it is not there.
	 */
	public static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Checks the button of the group whose tag is tag; none when no button has it.
	 */
	public static void checkRadioByTag(android.widget.RadioGroup group, String tag) {
		View button = tag == null ? null : group.findViewWithTag(tag);
		if (button != null) {
			group.check(button.getId());
		}
	}

	/**
	 * The value under key in a JSON object of codes and names; "" when either is missing.
	 */
	public static String getValueFromJson(String json, String key) {
		if (TextUtils.isEmpty(json) || key == null) {
			return "";
		}
		Object value = com.alibaba.fastjson.JSON.parseObject(json).get(key);
		return value == null ? "" : value.toString();
	}
}
