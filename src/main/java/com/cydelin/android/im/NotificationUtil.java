/*
 * Posts and cancels the app's three status-bar notifications: chat messages, system messages and
 * shop news. Each kind has its own fixed id, so a new one replaces the previous one of the same
 * kind. Each show method builds an auto-cancel notification with the app icon that opens the
 * matching screen when tapped, and adds default sound or vibration according to BaseApp settings.
 * msgNotificationIds records which sessions have had a chat notification, so clearMsgNotification
 * can be asked per session; clear cancels all three kinds.
 */
package com.cydelin.android.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.ge.message.ui.MsgLstShopActivity;
import com.cydelin.android.ge.message.ui.SystemMsgActivity;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {
	/**
	 * All chat sessions share this one id, so only the latest chat notification is shown.
	 */
	public final static int msgNotificationId = 1000;
	public final static int sysMsgNotificationId = 999;
	public final static int shopDynamicNotificationId = 998;

	/**
	 * Maps a session id to the notification id it was shown under; this class only adds entries,
	 * and every value is msgNotificationId.
	 */
	public static Map<String, Integer> msgNotificationIds = new HashMap<String, Integer>();

	public static void showNotification(Context context, Msg msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		// The title is the contact name found by session id, or empty if no contact matches; the
		// text is the message digest.
		String ticker = CommonUtils.getMessageDigest(msg);
		String from = "";
		MContact mContact = new MDao(BaseApp.getInstance())
				.findMContactByCode(msg.getSessionId());
		if (mContact != null)
			from = mContact.getName();
		mBuilder.setContentTitle(from);
		mBuilder.setContentText(ticker);

		mBuilder.setTicker("您有未读信息！");

		Intent notificationIntent = new Intent(context, MsgActivity.class);
		notificationIntent.putExtra("sessionId", msg.getSessionId());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MsgActivity and
		// overwrites its sessionId extra, so a tap opens the latest session, matching the single
		// replaced notification. The other two methods target other activities, so their intents
		// stay separate.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();

		// The sound and vibrate bits are OR-ed into defaults after build, so they add to whatever
		// the builder set.
		if (BaseApp.getInstance().isSettingVoice()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (BaseApp.getInstance().isSettingVibrate()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notificationManager.notify(msgNotificationId, notification);
		msgNotificationIds.put(msg.getSessionId(), msgNotificationId);
	}

	public static void clearMsgNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(msgNotificationId);
	}

	/**
	 * Because one id is shared, this cancels whatever chat notification is showing, provided the
	 * session was recorded at some point.
	 */
	public static void clearMsgNotification(Context context, String sessionId) {
		if (msgNotificationIds.containsKey(sessionId)) {
			clearMsgNotification(context);
		}
	}

	/**
	 * The text serves as title, body and ticker; tapping opens SystemMsgActivity with no extras.
	 */
	public static void showSysMsgNotification(Context context, String content) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		String ticker = content;

		mBuilder.setContentTitle(content);
		mBuilder.setContentText(ticker);
		mBuilder.setTicker(ticker);
		Intent notificationIntent = new Intent(context, SystemMsgActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();

		if (BaseApp.getInstance().isSettingVoice()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (BaseApp.getInstance().isSettingVibrate()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notificationManager.notify(sysMsgNotificationId, notification);
	}

	public static void clearSysMsgNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(sysMsgNotificationId);
	}

	/**
	 * The title is the shop name looked up by session id, empty if unknown. The text and ticker
	 * are the fixed shop-news digest, and tapping opens MsgLstShopActivity with the session id.
	 */
	public static void showShopDynamicNotification(Context context, Msg msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		String ticker = context.getResources().getString(
				R.string.digest_shop_dynamic);
		String title = "";
		MShop mshop = new MDao(BaseApp.getInstance()).findMShop(msg
				.getSessionId());
		if (mshop != null)
			title = mshop.getShopName();
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(ticker);
		mBuilder.setTicker(ticker);
		Intent notificationIntent = new Intent(context,
				MsgLstShopActivity.class);
		notificationIntent.putExtra("sessionId", msg.getSessionId());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();

		if (BaseApp.getInstance().isSettingVoice()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (BaseApp.getInstance().isSettingVibrate()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notificationManager.notify(shopDynamicNotificationId, notification);
	}

	public static void clearShopDynamicNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(shopDynamicNotificationId);
	}

	public static void clear(Context context) {
		clearMsgNotification(context);
		clearSysMsgNotification(context);
		clearShopDynamicNotification(context);
	}
}
