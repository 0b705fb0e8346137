/*
 * List adapter for apps offered by the server. Each row shows a name, a description, an icon and a
 * button whose label and action depend on the app's state. An installed package gets a launch
 * button that passes the logged-in user's account data to the app. If the download service already
 * has a task for the app's path, the button is inert. Otherwise the button checks a cached APK
 * against the server's MD5. It deletes a cached file that does not match, then installs any file
 * still present or starts the download service with a new DownloadTask.
 */
package com.cydelin.android.yg.explore.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.utils.MD5;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.download.DownloadTask;
import com.cydelin.android.yg.entity.SeekAppInfo;
import com.cydelin.android.yg.service.DownloadApkService;

import java.io.File;
import java.util.ArrayList;

public class SeekAppAdapter extends SBaseAdapter<SeekAppInfo> {

	public SeekAppAdapter(Activity context, ArrayList<SeekAppInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Rows are recycled: a view is inflated and its children cached in a ViewHodler only when
		// none is passed in. Every branch below must therefore reset the text, background and
		// listener.
		ViewHodler v = null;
		if (null == view) {
			v = new ViewHodler();
			view = mInflater.inflate(R.layout.act_micro_auth_listitem, null);
			v.name = (TextView) view.findViewById(R.id.app_name);
			v.descripe = (TextView) view.findViewById(R.id.app_decripe);
			v.backImg = (ImageView) view.findViewById(R.id.app_backImg);
			v.openButton = (TextView) view.findViewById(R.id.button_open);
			view.setTag(v);
		} else {
			v = (ViewHodler) view.getTag();
		}
		final SeekAppInfo appInfo = list.get(position);
		v.name.setText(appInfo.getAppName());
		v.descripe.setText(appInfo.getAppMark());
		UrlImageManeger.loadImg(v.backImg, GGApplication.getInstance().getFullUrl(appInfo.getAppIcon()), R.drawable.touxiang);
		// The install state is checked again on every bind, so a re-bound list reflects apps
		// installed in the meantime.
		boolean isInstall = AppUtil.isInstallApp(context, appInfo.getAppPack());
		if (isInstall) {
			v.openButton.setText("启动");
			v.openButton.setBackgroundResource(R.drawable.flat_button_border_blue);
			v.openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openApp(appInfo);
				}
			});

		} else {

			//判断是否有下载任务在执行，每个任务以app的appPath作区分
			if (DownloadApkService.isInDownloadTask(appInfo.getAppPath())) { // 正在下载
				v.openButton.setText("下载中..");
				v.openButton.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				// Clearing the listener matters because a recycled row may still carry the click
				// listener of another app.
				v.openButton.setOnClickListener(null);
			} else {
				v.openButton.setText("下载");
				v.openButton.setBackgroundResource(R.drawable.flat_button_border_blue);
				v.openButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downAndOpenApp(appInfo, position);
					}
				});
			}
		}

		return view;
	}

	private void openApp(SeekAppInfo entity) {
		// The target activity class is the package name, a dot, then the app URL field, so package
		// a.b with URL Main gives a.b.Main.
		ComponentName componentName = new ComponentName(entity.getAppPack(), entity.getAppPack() + "." + entity.getAppUrl());
		Bundle bundle = new Bundle();
		bundle.putString("from", "gg");
		bundle.putString("account", GGApplication.getInstance().getUserPhoneNum());
		bundle.putString("password", GGApplication.getInstance().getUserPassword());
		bundle.putString("userInfo", JSON.toJSONString(GGApplication.getInstance().getLoginUserInfo()));

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setComponent(componentName);
		((BaseActivity) context).startActivity(intent);
	}

	private void downAndOpenApp(SeekAppInfo entity, int position) {
		// The local file name is the part of the download path after its last '/', so
		// .../apps/x.apk gives x.apk. With no '/', lastIndexOf returns -1 and the whole path is
		// used.
		String filename = entity.getAppPath().substring(entity.getAppPath().lastIndexOf("/")+1);
		String filePath =  GGApplication.getInstance().getApkDir().getAbsolutePath()
				+ File.separator + filename;
		final File apkFile = new File(filePath);

		// A cached file is kept only when the server supplied a non-empty MD5 equal to this hash.
		// In every other case an existing file is deleted so it is downloaded again.
		String appmd5 = MD5.encodeFile(filePath);

		if (!TextUtils.isEmpty(entity.getAppMd5()) && entity.getAppMd5().equals(appmd5)) {
			
		}
		else {//不相同后删除下载文件
			if (apkFile != null && apkFile.exists()) {
				apkFile.delete();
			}
		}

		// This can be true only when the hash check above passed.
		if (apkFile.exists()) { // 已经下载过，直接安装
			installApk(apkFile);
		} else {
			// Each row gets its own notification id, 10 plus the position, so row 2 uses 12.
			int notification_id = 10 + position;
			DownloadTask mDownloadTask = new DownloadTask();
			mDownloadTask.setNotifyID(notification_id);
			mDownloadTask.setAppInfo(entity);
			GGApplication.getInstance().startDownloadService(context, mDownloadTask);
		}
	}

	/**
	 * Does nothing if the file is missing. Otherwise it asks the system to open the file URI as an
	 * Android package archive, in a new task because the request may come from outside an activity
	 * stack.
	 */
	public void installApk(File apkFile) {
		if (apkFile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	class ViewHodler {
		TextView name;
		ImageView backImg;
		TextView descripe;
		TextView openButton;
	}

}
