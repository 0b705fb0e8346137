/*
 * Runs APK downloads in the background, one worker thread per DownloadTask. onStartCommand reads
 * the task from the intent extra "obj" and rejects it if its app path is empty or already in the
 * static task map. Otherwise it registers the task and starts a MyRunnable thread. That thread
 * schedules a MyTimerTask on the shared Timer and then downloads in place. The timer task's
 * listener turns byte counts into percentages and posts them to an UpdateProgressHandler. The
 * handler redraws the notification, installs the finished APK or reports failure, and stops the
 * service once the map is empty.
 */
package com.cydelin.android.yg.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.wg.YGBackgoundManager;
import com.cydelin.android.yg.download.DownloadTask;
import com.cydelin.android.yg.download.DownloadUtil;
import com.cydelin.android.yg.download.NotificationBean;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载apk的service
 */
public class DownloadApkService extends Service {

	private Context mContext = this;
	/**
	 * Keyed by app path, which is also the download address. onCreate replaces it, so it is null
	 * until the service is first created. A task leaves the map on completion (removed from the
	 * worker side) or on error (removed in the handler).
	 */
	protected static Map<String, DownloadTask> map_downloadtask;
	protected NotificationManager mNotificationManager; // 声明一个状态栏管理器
	protected Timer mTimer; // 声明一个定时器
	private final int DOWN_LOADING = 0;
	private final int DOWN_COMPLETE = 1;
	private final int DOWN_ERR = 2;
	/**
	 * Interval at which MyTimerTask.run re-registers the progress listener.
	 */
	private final int TIMER_PERIOD = 1500; // 1.5s

	public DownloadApkService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled java.util.Timer cannot be reused, which is why onCreate builds a fresh one
		// each time.
		mTimer.cancel();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTimer = new Timer();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Wrapped because worker-thread callbacks remove entries while the main thread adds and
		// reads them.
		map_downloadtask = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			DownloadTask mDownloadTask = (DownloadTask) intent.getSerializableExtra("obj");
			if (mDownloadTask != null) {
				if (TextUtils.isEmpty(mDownloadTask.getAppInfo().getAppPath())) {
					Toast.makeText(getApplication(), "下载地址错误", Toast.LENGTH_SHORT).show();
				} else if (map_downloadtask.containsKey(mDownloadTask.getAppInfo().getAppPath())) {
					Toast.makeText(mContext, "已存在此下载任务", Toast.LENGTH_SHORT).show();
				} else {
					GGApplication.logger.i("NotifyId = " + mDownloadTask.getNotifyID());
					String tickerText = "开始下载:" + mDownloadTask.getAppInfo().getAppName();
					Notification mNotification = new NotificationBean(this,
							R.drawable.logo, tickerText, System.currentTimeMillis());
					mDownloadTask.setNotification(mNotification);
					// Registered before the thread starts, so a second request for the same path
					// is rejected at once and isInDownloadTask reports true immediately.
					map_downloadtask.put(mDownloadTask.getAppInfo().getAppPath(), mDownloadTask);
					Runnable mRunnable = new MyRunnable(mDownloadTask);
					new Thread(mRunnable).start();
					if (YGBackgoundManager.notifySeekAppHandler != null) {
						YGBackgoundManager.notifySeekAppHandler.sendEmptyMessage(0);
					}
				}
			}
		}
		// The system will not recreate the service with a null intent after killing it, so
		// downloads interrupted that way are not restarted.
		return START_NOT_STICKY;
	}

	public static boolean isInDownloadTask(String downUrl) {
		if (map_downloadtask != null && map_downloadtask.containsKey(downUrl)) {
			return true;
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	class UpdateProgressHandler extends Handler {

		private DownloadUtil mDownUtil;

		public UpdateProgressHandler(DownloadUtil downUtil) {
			mDownUtil = downUtil;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is the task whose progress field the listener just set. The bar max is 100
			// because progress is already a percentage.
			case DOWN_LOADING:// 正在下载
				DownloadTask downTask = (DownloadTask) msg.obj;
				Notification notification = downTask.getNotification();
				// 更新状态栏上的下载进度信息
				notification.contentView.setTextViewText(R.id.notificationDownloadTitle, "正在下载,"
						+ downTask.getAppInfo().getAppName());
				notification.contentView.setProgressBar(R.id.notificationDownloadProgress,
						100, downTask.getProgress(), false);
				notification.contentView.setTextViewText(R.id.notificationDownloadPercent, downTask.getProgress() + "%");
				mNotificationManager.notify(downTask.getNotifyID(), notification);
				break;
			case DOWN_COMPLETE:// 下载完成
				DownloadTask task = (DownloadTask) msg.obj;
				mNotificationManager.cancel(task.getNotifyID());
				// Drops progress posts still queued for this handler, so a late DOWN_LOADING
				// cannot re-show the notification just cancelled.
				this.removeMessages(DOWN_LOADING);
				Toast.makeText(mContext, task.getAppInfo().getAppName() + "," + "下载完成", Toast.LENGTH_SHORT).show();
				// 开始安装包
				mDownUtil.installApk(mContext, task.getApkFile());

				stopService();

				// 通知选号界面更新已下载应用列表
				if (YGBackgoundManager.notifySeekAppHandler != null) {
					YGBackgoundManager.notifySeekAppHandler.sendEmptyMessage(0);
				}
				break;
			//取消下载通知
			case DOWN_ERR:// 下载失败
				DownloadTask mTask = (DownloadTask) msg.obj;
				mNotificationManager.cancel(mTask.getNotifyID());
				this.removeMessages(DOWN_LOADING);
				map_downloadtask.remove(mTask.getAppInfo().getAppPath());
				Toast.makeText(mContext, mTask.getAppInfo().getAppName() + "," + "下载失败", Toast.LENGTH_SHORT).show();

				stopService();

				// 通知选号界面更新已下载应用列表
				if (YGBackgoundManager.notifySeekAppHandler != null) {
					YGBackgoundManager.notifySeekAppHandler.sendEmptyMessage(0);
				}
				break;
			}
		}

		/**
		 * Stops only when no download remains. stopSelf(-1) is what stopSelf() calls, so it stops
		 * regardless of the latest start id.
		 */
		private void stopService() {
			// 停止Service
			if (map_downloadtask.isEmpty()) {
				stopSelf(-1);
			}
		}
	}

	/**
	 * 计时器任务
	 */
	class MyTimerTask extends TimerTask {
		private Handler mHandler;
		private DownloadUtil.IOnDownloadListener mListener;
		private DownloadUtil mDownUtil;
		private DownloadTask mDownTask;

		public MyTimerTask(DownloadUtil downUtil, Handler handler,
				DownloadTask downTask) {
			mHandler = handler;
			mDownUtil = downUtil;
			mDownTask = downTask;
			mListener = new DownloadUtil.IOnDownloadListener() {
				@Override
				public void updateNotification(int length, int totalSize, File apkFile) {
					if (totalSize > 0) {
						// Widened to long before multiplying. For length 30,000,000, length*100
						// would overflow int. With length 512 and totalSize 2048 the result is 25.
						int prg = (int) (((long) length * 100) / totalSize);
						// 更新下载进度信息
						mDownTask.setProgress(prg); // 已下载的百分比进度
						mHandler.obtainMessage(DOWN_LOADING, mDownTask).sendToTarget();
					} else if (totalSize == 0) {
						// 已下载0%
						mDownTask.setProgress(0); // 已下载的百分比进度
						mHandler.obtainMessage(DOWN_LOADING, mDownTask).sendToTarget();
					} else {
						cancel(); // 下载出错，取消定时任务
						mHandler.obtainMessage(DOWN_ERR, mDownTask).sendToTarget();
					}
					// 表示已经下载完毕
					if (totalSize > 0 && apkFile != null	&& totalSize == (int) apkFile.length()) {
						cancel(); // 下载完毕，取消定时任务
						mDownTask.setApkFile(apkFile); // 下载完毕的文件
						map_downloadtask.remove(mDownTask.getAppInfo().getAppPath());
						mHandler.obtainMessage(DOWN_COMPLETE, mDownTask).sendToTarget();
					}
				}
			};
		}

		@Override
		public void run() {
			// Runs every TIMER_PERIOD but only sets the same listener again. Progress posts happen
			// only when DownloadUtil invokes that listener.
			mDownUtil.setOnDownloadListener(mListener);

		}
	}

	class MyRunnable implements Runnable {
		private DownloadUtil mDownUtil = new DownloadUtil();
		private Handler updateProgressHandler;
		private TimerTask mTimerTask;
		private DownloadTask mDownTask;

		public MyRunnable(DownloadTask downTask) {
			mDownTask = downTask;
			// Built inside the constructor, which onStartCommand calls on the main thread, so the
			// Handler binds to the main looper. Toasts and notification updates therefore run
			// there.
			updateProgressHandler = new UpdateProgressHandler(mDownUtil);
			mTimerTask = new MyTimerTask(mDownUtil, updateProgressHandler, mDownTask);
		}

		@Override
		public void run() {
			// The timer starts first with no delay so the listener is in place. downloadFile then
			// blocks this worker thread for the whole download.
			mTimer.schedule(mTimerTask, 0, TIMER_PERIOD);
			mDownUtil.downloadFile(mDownTask);
		}
	}
}
