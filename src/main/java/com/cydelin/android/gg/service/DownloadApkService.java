/*
 * Accepts APK download requests sent as a serialized task in the "obj" extra and rejects any whose
 * app path is empty or already registered. Otherwise it attaches a start notification, records the
 * task in a static map keyed by that path, and runs it on a new thread. Because the map is static,
 * other code can call isDownloading with the same path key without holding the service. Each
 * onCreate replaces the map with an empty one.
 */
package com.cydelin.android.gg.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydelin.android.gg.down.DownloadTask;
import com.cydelin.android.gg.down.NotificationBean;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 下载APK的服务
 */
public class DownloadApkService extends Service {

	Context context = this;
	protected Timer timer;
	protected NotificationManager notificationManager;
	/**
	 * Keyed by the app path. It stays null until the service is first created.
	 */
	protected static Map<String, DownloadTask> downloadTasks;
	private final int statusIdle = 0;
	private final int statusDownloading = 1;
	private final int statusDone = 2;
	private final int progressInterval = 1500;

	public static boolean isDownloading(String key) {
		// The null check covers calls made before onCreate has ever run, which report false.
		return downloadTasks != null && downloadTasks.containsKey(key);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		downloadTasks = new HashMap<String, DownloadTask>();
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			DownloadTask downTask = (DownloadTask) intent.getSerializableExtra("obj");
			if (downTask != null) {
				if (TextUtils.isEmpty(downTask.getAppInfo().getAppPath())) {
					Toast.makeText(getApplication(), "下载地址错误", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Uses the same path key as the put below, so a second request for a path
					// still in the map only shows a toast and starts no thread.
					if (downloadTasks.containsKey(downTask.getAppInfo().getAppPath())) {
						Toast.makeText(context, "已存在此下载任务", Toast.LENGTH_SHORT)
								.show();
					} else {
						GGApplication.logger.i("NotifyId = " + downTask.getNotifyId());
						String str = "开始下载:" + downTask.getAppInfo().getAppName();
						NotificationBean notification = new NotificationBean(
								this, R.drawable.logo, str,
								System.currentTimeMillis());
						downTask.setNotification(notification);
						// Registered before the thread starts, so a repeat request that arrives
						// while the download runs is already caught as a duplicate.
						downloadTasks.put(downTask.getAppInfo().getAppPath(), downTask);

						DownloadRunnable go = new DownloadRunnable(this, downTask);
						new Thread(go).start();

						// Signals ServiceHub's handler with message 0 only when one is set.
						// Otherwise the signal is skipped.
						if (ServiceHub.handler != null)
							ServiceHub.handler.sendEmptyMessage(0);

					}
				}
			}
		}
		// Not restarted with a null intent after the process is killed. The intent null check
		// above still guards the entry point.
		return START_NOT_STICKY;
	}

}
