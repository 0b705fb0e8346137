package com.cydelin.android.yg.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.wg.GGApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one apk into the app's apk folder, under the last part of its URL. The progress is
 * read by setting a listener, which is told the state at once: the timer in DownloadApkService
 * sets it again on every tick.
 */
public class DownloadUtil {

	/** Bytes so far. */
	private volatile int length;

	/** 0 while unknown, -1 after a failure. */
	private volatile int totalSize;

	/** Set once the whole file is in place. */
	private volatile File apkFile;

	public interface IOnDownloadListener {
		void updateNotification(int length, int totalSize, File apkFile);
	}

	public void setOnDownloadListener(IOnDownloadListener listener) {
		listener.updateNotification(length, totalSize, apkFile);
	}

	/**
	 * Downloads on the calling thread. The file is written under a temporary name and renamed when
	 * complete, so a broken download never looks like a finished apk.
	 */
	public void downloadFile(DownloadTask task) {
		String url = task.getAppInfo().getAppPath();
		File file = new File(GGApplication.getInstance().getApkDir(), url.substring(url.lastIndexOf("/") + 1));
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			int contentLength = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
				length += len;
				if (contentLength > 0) {
					totalSize = contentLength;
				}
			}
			os.close();
			is.close();
			if ((contentLength > 0 && length != contentLength) || length == 0 || !tmp.renameTo(file)) {
				throw new IOException("Incomplete download of " + url);
			}
			apkFile = file;
			totalSize = length;
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			totalSize = -1;
		} finally {
			FileUtil.close(os);
			FileUtil.close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void installApk(Context context, File apkFile) {
		if (apkFile != null && apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
