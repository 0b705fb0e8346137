/*
 * Builds a notification for downloads whose content view is the notification_download layout from
 * the app's own package.
 */
package com.cydelin.android.yg.download;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.cydelin.android.wg.R;

/**
 * 系统通知工具类
 */
public class NotificationBean extends Notification{
	private Context context;

	public NotificationBean(Context context, int icon, CharSequence tickerText, long when) {
		super(icon, tickerText, when);
		this.context = context;
		// Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so tapping the
		// notification dismisses it.
		this.flags = Notification.FLAG_AUTO_CANCEL;
		this.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_download);
	}

}
