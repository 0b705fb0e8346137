/*
 * Checks a server for a newer app version, asks the user whether to upgrade, downloads the package
 * and passes it to the system installer. onStartCommand requests version info, checkUpdate decides
 * whether it is newer, and mHandler builds the prompt on the main thread and decides whether the
 * update is forced. Accepting calls startDownloadApk, which reuses a cached package whose MD5
 * matches or starts DownThread (progress in a notification through mDownloadHandler) or
 * ForceDownThread (progress in a dialog through mDownloadDialogHandler). The threads and handlers
 * share updateProgress, apkFilePath and mClientVersion and talk through integer message codes;
 * install checks the MD5 before launching the installer.
 */
package com.cydelin.android.ge.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.ClientVersion;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.MD5;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.widget.XAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
	/** Sent when an update that is not forced is declined: the start goes on. */
	public static final String ACTION_DECLINED = "com.cydelin.android.ge.UPDATE_DECLINED";
	/**
	 * Message codes shared by both download handlers; the literal 5 is used separately to mean
	 * "open the progress view".
	 */
	protected static final int GUI_STOP_NOTIFIER = 0;
	protected static final int GUI_THREADING_NOTIFIER = 1;
	protected static final int GUI_ERROR_NOTIFIER = 2;
	protected static final int GUI_IO_NOTIFIER = 3;
	protected static final int GUI_INTERRUPTED_NOTIFIER = 4;
	protected static final int GUI_PROGRESS_NOTIFIER = 5;
	
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	private ClientVersion mClientVersion;
	/**
	 * Percent step for the notification download; each buffer read can raise the shown progress by
	 * at most one step.
	 */
	private int down_step = 5;// 提示step
	/**
	 * Written by the download threads and read by the handlers on the main thread when a progress
	 * message arrives.
	 */
	private int updateProgress = 0;
	/**
	 * The same id is used to post, update and cancel the notification, so each notify replaces the
	 * previous one.
	 */
	private int notification_id = 10000;
	/**
	 * Starts true and is only ever set to false, so once an update is found forced it stays forced
	 * for this service instance.
	 */
	private boolean notForceUpdate = true;
	private String apkFilePath;
	private String apkMd5;
	
	private XAlertDialog mDownloadDialog;
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructs the
	 * service; only code 0 (newer version found) does work here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (null != mClientVersion) {
					String message = "新版本发布啦，是否需要更新?";
					// The server's version notes carry escaped "\r\n" sequences, which are turned
					// into real line breaks for the dialog.
					message += "\r\n更新内容：\r\n"
							+ mClientVersion.getVersionMark().replace("\\r\\n",
									"\r\n");
					message += "\r\n更新大小：" + mClientVersion.getAppSize() + "M";
					message += "\r\n更新时间："
							+ DateUtil.getStringByFormat(
									mClientVersion.getCreateTime(),
									DateUtil.dateFormatYMD);

					final XAlertDialog dialog = new XAlertDialog(AppManager.getAppManager().currentActivity());
					dialog.setTitle("升级提示");
					dialog.setMessage(message);
					dialog.setPositiveButton("升级",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									startDownloadApk();
								}
							});
					// The update is forced when the server flags it, or when the installed
					// versionCode is below the server's minimum; e.g. installed 7 with
					// forceVersion 9 is forced.
					if (mClientVersion.getForceFlag() == 1) {
						notForceUpdate = false;
					} else {
						try {
							PackageInfo pInfo = getPackageManager()
									.getPackageInfo(
											BaseApp.getInstance()
													.getPackageName(), 0);
							int currentVersionCode = pInfo.versionCode;
							
							if (currentVersionCode < mClientVersion
									.getForceVersion()) {
								notForceUpdate = false;
							}

						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					// A declinable prompt stops the service and broadcasts ACTION_DECLINED so the
					// caller can continue; a forced one ends the whole process on cancel.
					if (notForceUpdate) {
						dialog.setNegativeButton("取消",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										UpdateService.this.stopSelf();
										LocalBroadcastManager.getInstance(UpdateService.this).sendBroadcast(new Intent(ACTION_DECLINED));

									}
								});
					} else {
						dialog.setNegativeButton("取消",new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
										System.exit(0);

									}
								});
					}

					// Back or outside-tap cancellation follows the same declined or forced rule as
					// the cancel button.
					dialog.setCancleListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(
										DialogInterface dialogInterface) {

									if (notForceUpdate) {
										dialogInterface.dismiss();
										UpdateService.this.stopSelf();
										LocalBroadcastManager.getInstance(UpdateService.this).sendBroadcast(new Intent(ACTION_DECLINED));

									} else {
										dialogInterface.dismiss();
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
									}

								}
							});
				}
				break;

			default:
				break;
			}
		}

	};
	
	
	/**
	 * Drives the progress dialog for forced downloads. Messages are handled in order on one
	 * looper, so code 5, sent first, creates mDownloadDialog before any progress or result code
	 * reaches the null checks below.
	 */
	private Handler mDownloadDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				mDownloadDialog = new XAlertDialog(AppManager.getAppManager().currentActivity());
				mDownloadDialog.getProgressBar().setVisibility(View.VISIBLE);
				mDownloadDialog.getProgressBar().setMax(100);
				mDownloadDialog.getProgressBar().setProgress(0);
				mDownloadDialog.setTitle("0%");
				// Cancelling the forced download dialog kills the process, since the old version
				// may not keep running.
				mDownloadDialog.setCancleListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(
									DialogInterface dialogInterface) {
								dialogInterface.dismiss();
								android.os.Process
										.killProcess(android.os.Process
												.myPid());

							}
						});

				break;
			case GUI_STOP_NOTIFIER:
				if (null != mDownloadDialog) {
					mDownloadDialog.getProgressBar().setVisibility(View.VISIBLE);
					mDownloadDialog.getProgressBar().setMax(100);
					mDownloadDialog.getProgressBar().setProgress(100);
					mDownloadDialog.setTitle("下载完成");
					mDownloadDialog.setPositiveButton("安装",new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											install();
										}
									});
				}
				// Installs at once; the button set above lets the user start the installer again
				// later.
				install();
				break;

			case GUI_IO_NOTIFIER:
			case GUI_ERROR_NOTIFIER:
				if (null != mDownloadDialog) {
					mDownloadDialog.setTitle("下载失败");
					mDownloadDialog.setPositiveButton("重新下载",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									new ForceDownThread().start();
								}
							});

				}
				// Removes the partial or bad package so a retry or a later start does not treat it
				// as a finished download.
				File failedFile = new File(apkFilePath);
				if (failedFile.exists()) {
					failedFile.delete();
				}
				break;

			case GUI_THREADING_NOTIFIER:
				if (null != mDownloadDialog) {
					mDownloadDialog.setTitle("" + updateProgress + "%");
					mDownloadDialog.getProgressBar().setProgress(
							updateProgress);
				}
				break;
			case GUI_INTERRUPTED_NOTIFIER:
				if (null != mDownloadDialog) {
					mDownloadDialog.setTitle("下载失败");
					mDownloadDialog.setPositiveButton("重新下载",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Retry runs a new ForceDownThread, which deletes any old file
									// and downloads again from the start.
									new ForceDownThread().start();
								}
							});
				}
				File tempFile = new File(apkFilePath);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				break;
			}
		}
	};	
	
	/**
	 * Drives the download notification for updates that are not forced; code 5 sent by DownThread
	 * has no case here and is ignored.
	 */
	private Handler mDownloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUI_STOP_NOTIFIER:
				// Cancels the notification and installs, then falls through into the failure
				// cases, which cancel again and stop the service.
				notificationManager.cancel(notification_id);
				install();
			case GUI_ERROR_NOTIFIER:
			case GUI_IO_NOTIFIER:
			case GUI_INTERRUPTED_NOTIFIER:
				notificationManager.cancel(notification_id);
				UpdateService.this.stopSelf();
				break;
			case GUI_THREADING_NOTIFIER:
				// 设置进度条
				contentView.setTextViewText(R.id.notificationDownloadPercent,updateProgress + "%");
				contentView.setProgressBar(R.id.notificationDownloadProgress,100, updateProgress,false);
				
				// RemoteViews are applied only when the notification is posted, so the
				// notification is posted again after each change.
				notification.contentView = contentView;
				notificationManager.notify(notification_id, notification);

				break;

			}
		}
	};

	/**
	 * Must run before DownThread starts or before mDownloadHandler gets a message, because the
	 * handler uses notificationManager, notification and contentView without null checks.
	 */
	private void createNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.tickerText = "开始下载";
		// 更改notification view,直接new，而不使用inflate
		contentView = new RemoteViews(getPackageName(),R.layout.notification_download);
		contentView.setTextViewText(R.id.notificationDownloadTitle, "正在下载");
		contentView.setTextViewText(R.id.notificationDownloadPercent, "0%");
		contentView.setProgressBar(R.id.notificationDownloadProgress, 100, 0,false);
		notification.contentView = contentView;

		notificationManager.notify(notification_id, notification);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 对服务端接口发起检查请求并比对版本号
		TXApi.getVersionInfo(new ClientCallback() {

			@Override
			public void onError(String message, Exception e) {
				mHandler.sendEmptyMessage(1);
				UpdateService.this.stopSelf();
			}

			@Override
			public void onFailure(String message, Exception e) {
				mHandler.sendEmptyMessage(1);
				UpdateService.this.stopSelf();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onSuccess(Object data) {
				mClientVersion = (ClientVersion) data;
				if (null != mClientVersion) {
					boolean result = checkUpdate(mClientVersion.getAppVername(),
							mClientVersion.getAppVersion());
					if(result){
						mHandler.sendEmptyMessage(0);
					}else{
						UpdateService.this.stopSelf();
					}
				} else
					UpdateService.this.stopSelf();
			}

		});

		// The system does not recreate the service after it is killed; a new check needs an
		// explicit start.
		return Service.START_NOT_STICKY;
	}

	/**
	 * True only when newVersion is non-empty and compares strictly greater; currentVersion must be
	 * non-null because compareVersion splits it.
	 */
	public boolean prepVersion(String newVersion, String currentVersion) {
		boolean bool = false;
		if (null == newVersion || "".equals(newVersion)) {
			bool = false;
		} else {
			int count = compareVersion(newVersion, currentVersion);
			bool = count > 0 ? true : false;
		}
		return bool;
	}

	/**
	 * Compares dot-separated parts numerically, padding the shorter string with "0"; "1.10" vs
	 * "1.9" gives 1, "1.2" vs "1.2.0" gives 0. A non-numeric part falls back to String.compareTo,
	 * whose result can be any sign-correct int, not just -1 or 1.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				long na = Long.parseLong(sa);
				long nb = Long.parseLong(sb);
				c = na < nb ? -1 : (na > nb ? 1 : 0);
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Checks the server version code first; only if it is not higher is the version name compared,
	 * e.g. equal codes with "2.1" against installed "2.0" still report an update. A missing
	 * package gives false.
	 */
	private boolean checkUpdate(String newVersion, double newVersionCode) {
		boolean bool = false;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(BaseApp.getInstance().getPackageName(), 0);
			if (null == pInfo) {
				bool = false;
			} else {
				String currentVersion = pInfo.versionName;
				int currentVersionCode = pInfo.versionCode;

				BaseApp.logger.i("currentVersion:" + currentVersion
						+ ",newVersion:" + newVersion);

				if (newVersionCode > currentVersionCode) {
					bool = true;
				} else {
					bool = false;
				}
				
				if (!bool) {
					bool = prepVersion(newVersion, currentVersion);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			bool = false;
		}
		return bool;
	}

	/**
	 * Shows a toast and does nothing else when the server gave no download path.
	 */
	public void startDownloadApk() {
		
		if (TextUtils.isEmpty(mClientVersion.getAppPath())) {
			Toast.makeText(getApplication(), "下载地址错误", Toast.LENGTH_SHORT).show();
		} else {
			apkFilePath = BaseApp.getInstance().getApkDir().getAbsolutePath()+ File.separator + "zttx_store_V"+ this.mClientVersion.getAppVername();
			apkMd5 = mClientVersion.getAppMd5();
			File file = new File(apkFilePath);
			String appmd5 = MD5.encodeFile(apkFilePath);
			BaseApp.logger.i("appmd5:"+appmd5);
			
			// A cached file survives only when the server gave an MD5 and it matches the file's;
			// otherwise it is deleted and downloaded again.
			if ((TextUtils.isEmpty(mClientVersion.getAppMd5()) || !mClientVersion.getAppMd5().equals(appmd5))&& null != file && file.exists()) {
				file.delete();
			}

			// For a cached package the handlers are sent the same codes a finished download would
			// send, so the UI and install path is shared.
			if (file.exists()) {
				if(notForceUpdate){
					createNotification();
					mDownloadHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
				}else{
					mDownloadDialogHandler.sendEmptyMessage(5);
					mDownloadDialogHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
				}
			} else {			
				// Server paths not starting with "http" are treated as relative and made absolute
				// through getFullUrl.
				if (!mClientVersion.getAppPath().startsWith("http")) {
					mClientVersion.setAppPath(BaseApp.getInstance().getFullUrl(mClientVersion.getAppPath()));
				}
				if(notForceUpdate){
					createNotification();
					new DownThread().start();
				}else{
					new ForceDownThread().start();
				}
			}
		}
	}

	/**
	 * Runs on the main thread from the handlers. A failed MD5 check deletes the file and shows a
	 * toast instead of installing.
	 */
	private void install() {
		try {
			File apkFile = new File(apkFilePath);
			if (!matchesExpectedMd5(apkFile)) {
				if (apkFile.exists()) {
					apkFile.delete();
				}
				Toast.makeText(getApplication(), "安装包校验失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			//执行动作  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Intent.ACTION_VIEW);  
	        //执行的数据类型  
	        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive"); 
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no expected MD5 from the server every file passes, even one that does not exist;
	 * otherwise the file must exist and match, ignoring case.
	 */
	private boolean matchesExpectedMd5(File apkFile) {
		if (TextUtils.isEmpty(apkMd5)) {
			return true;
		}
		if (!apkFile.exists()) {
			return false;
		}
		String fileMd5 = MD5.encodeFile(apkFile.getAbsolutePath());
		return apkMd5.equalsIgnoreCase(fileMd5);
	}
	
	/**
	 * Downloads the package for a declinable update, reporting through mDownloadHandler; returns
	 * without doing anything if mClientVersion was cleared or has no path.
	 */
	class DownThread extends Thread {
		File file;
		boolean cancel = false;
		int count = 0;
		long total;

		@Override
		public void run() {
			updateProgress = 0;
			HttpResponse response;
			HttpEntity entity;
			InputStream input = null;
			FileOutputStream fileOut = null;
			HttpClient client = new DefaultHttpClient();
			
			if (null != mClientVersion && !StrUtil.isEmpty(mClientVersion.getAppPath())) {
				BaseApp.logger.d(mClientVersion.getAppPath());
				HttpGet get = new HttpGet(mClientVersion.getAppPath());
				try {
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						entity = response.getEntity();
						// Content length is -1 when the server does not send one; that case is
						// accepted as complete at the end of the stream.
						total = entity.getContentLength();
						mDownloadHandler.sendEmptyMessage(5);
						input = entity.getContent();
						if (input != null) {
							file = new File(apkFilePath);
							fileOut = new FileOutputStream(file);

							byte buf[] = new byte[1024];
							do {
								int numread = input.read(buf);
								if (numread == -1) {
									break;
								}
								if (this.cancel){
									throw new InterruptedException();
								}
								count += numread;
								// 写入文件
								fileOut.write(buf, 0, numread);
								// With down_step 5 and total 10000: the first 1024-byte read moves
								// progress 0 to 5; at 2048 bytes, 20 - 5 = 15 >= 5, so it moves to
								// 10. Progress rises one step per read and can lag the real
								// percent.
								if (updateProgress == 0
										|| (count * 100L / total - down_step) >= updateProgress) {
									updateProgress += down_step;
									// 更改进度条
									mDownloadHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
								}
							} while (true);

							// A stream that ends before the announced length becomes an
							// IOException, which deletes the file and reports GUI_IO_NOTIFIER.
							if (count == total || total < 0) {
								mDownloadHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
							} else {
								throw new IOException("incomplete download");
							}
							fileOut.flush();
						}// end if
					} else
						throw new IOException("StatusCode!=200");

				} catch (ClientProtocolException e1) {
					mDownloadHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
					// 删除临时文件
					if (file != null && file.exists())
						file.delete();
				} catch (IOException e) {
					// 删除临时文件
					if (file != null && file.exists())
						file.delete();
					mDownloadHandler.sendEmptyMessage(GUI_IO_NOTIFIER);
				} catch (InterruptedException e) {
					// 删除临时文件
					if (file != null && file.exists())
						file.delete();
					mDownloadHandler.sendEmptyMessage(GUI_INTERRUPTED_NOTIFIER);
					e.printStackTrace();
				} finally {
					try {
						if (input != null)
							input.close();
						if (fileOut != null)
							fileOut.close();
					} catch (IOException e) {
					}
				}// end try
			}
		}
	}
	
	
	/**
	 * 强制下载DOWNTHREAD
	 */
	class ForceDownThread extends Thread {
		/**
		 * Same as DownThread but for forced updates: it deletes any old package first, reports
		 * through mDownloadDialogHandler and advances progress in 1% steps.
		 */
		File file;
		boolean cancel = false;
		int count = 0;
		long total;
		@Override
		public void run() {
			updateProgress = 0;
			// 先删除旧的安装包
			file = new File(apkFilePath);
			if (file != null && file.exists()) {
				file.delete();
			}

			HttpResponse response;
			HttpEntity entity;
			InputStream input = null;
			FileOutputStream fileOut = null;
			HttpClient client = new DefaultHttpClient();
			
			if (null != mClientVersion && !StrUtil.isEmpty(mClientVersion.getAppPath())) {
				BaseApp.logger.d(mClientVersion.getAppPath());
				HttpGet get = new HttpGet(mClientVersion.getAppPath());
				try {
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						entity = response.getEntity();
						total = entity.getContentLength();
						// Sent before any progress code so the dialog exists when progress updates
						// arrive.
						mDownloadDialogHandler.sendEmptyMessage(5);
						input = entity.getContent();
						if (input != null) {
							fileOut = new FileOutputStream(file);

							byte buf[] = new byte[1024];
							do {
								int numread = input.read(buf);
								if (numread == -1) {
									break;
								}
								if (this.cancel){
									throw new InterruptedException();
								}
								count += numread;
								// 写入文件
								fileOut.write(buf, 0, numread);
								// With a 1% step, e.g. total 10000 and 2048 bytes read, 20 - 1 =
								// 19 >= 1 moves progress from 1 to 2; it climbs by one per read.
								if (updateProgress == 0
										|| (count * 100L / total - 1) >= updateProgress) {
									updateProgress += 1;
									// 更改进度条
									mDownloadDialogHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
								}
							} while (true);

							if (count == total || total < 0) {
								mDownloadDialogHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
							} else {
								throw new IOException("incomplete download");
							}
							fileOut.flush();
						}// end if
					} else
						throw new IOException("StatusCode!=200");

				} catch (ClientProtocolException e1) {
					mDownloadDialogHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
					// 删除临时文件
					if (file != null && file.exists())
						file.delete();
				} catch (IOException e) {
					// 删除临时文件
					if (file != null && file.exists())
						file.delete();
					mDownloadDialogHandler.sendEmptyMessage(GUI_IO_NOTIFIER);
				} catch (InterruptedException e) {
					// 删除临时文件
					if (file != null && file.exists())
						file.delete();
					mDownloadDialogHandler.sendEmptyMessage(GUI_INTERRUPTED_NOTIFIER);
					e.printStackTrace();
				} finally {
					try {
						if (input != null)
							input.close();
						if (fileOut != null)
							fileOut.close();
					} catch (IOException e) {
					}
				}// end try
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Download threads check mClientVersion for null before starting, so one started after
		// destruction makes no request.
		mClientVersion = null;
		super.onDestroy();
	}
	
	/**
	 * 获取当前正在运行的前台activity源名称
	 */
	private String getTopActivity(Context context)
	{
	    // Reads only the most recent task and returns its top activity's class name, or null when
	    // the task list is null.
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
	    
	    if (runningTaskInfos != null)
	        return (runningTaskInfos.get(0).topActivity).getClassName();
	    else
	        return null;
	}	
}
