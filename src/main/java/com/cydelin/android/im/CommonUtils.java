/*
 * Turns stored messages into short preview strings and tells whether a given message screen is out
 * of view. getMessageDigest maps each message type to a localized resource string, or to text
 * carried in the message's attachment, with getString reading resources through the BaseApp
 * instance. Each ...Background method reports true unless the screen is on, the app is in the
 * foreground and the activity AppManager reports as visible is of the matching class; for the chat
 * screen it must also show the same session.
 */
package com.cydelin.android.im;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MAutoConfirmReceiveGoods;
import com.cydelin.android.ge.entity.MOrderPrice;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.ge.message.ui.MsgDateListActivity;
import com.cydelin.android.ge.message.ui.MsgLstShopActivity;
import com.cydelin.android.ge.message.ui.MsgMeetListActivity;
import com.cydelin.android.ge.message.ui.SystemMsgActivity;
import com.cydelin.android.utils.AppManager;

public class CommonUtils {

	/**
	 * Types with fixed text read a string resource. ORDERPRICE_UPDATE and GOODS_RECEIPT_NOTICE
	 * take the c field from the attachment object or from its parsed JSON string. Any unlisted
	 * type falls back to the attachment object's toString, so that object must be set.
	 */
	public static String getMessageDigest(Msg msg) {
		String digest;
		switch (msg.getMessageType()) {
		case AUDIO:
			digest = getString(R.string.digest_audio);
			break;
		case IMAGE:
			digest = getString(R.string.digest_image);
			break;
		case CHAT_LOCATION:
			digest = getString(R.string.digest_mylocation);
			break;
		case CHAT_GOODS_ADDRESS:
			digest = getString(R.string.digest_address);
			break;
		case CHAT_NEWS:
			digest = getString(R.string.digest_shop_dynamic);
			break;
		case CHAT_PRODUCT:
			digest = getString(R.string.digest_shop_product);
			break;
		case NEWS:
			digest = getString(R.string.digest_shop_dynamic);
			break;
		case ORDERPRICE_UPDATE:
			MOrderPrice mPrice = (MOrderPrice) msg.getAttachObj();
			digest = mPrice.c;
			break;
		case GOODS_RECEIPT_NOTICE:
			MAutoConfirmReceiveGoods mSystemReceive = JSON.parseObject(
					msg.getAttachstr(), MAutoConfirmReceiveGoods.class);
			digest = mSystemReceive.c;
			break;
		case MEET_HI_F: 
			digest = getString(R.string.digest_meet_to_friend);
			break;
		case MEET_HI_S:
			digest = getString(R.string.digest_meet_to_stranger);
			break;
		// The three date-related types share one digest.
		case DATE_REQUEST:
		case DATE_OPERATION:
		case DATE_REQUEST_PERATION:
			digest = getString(R.string.digest_date);
			break;
		default:
			digest = msg.getAttachObj().toString();
			break;
		}

		return digest;
	}

	static String getString(int resId) {
		return BaseApp.getInstance().getResources().getString(resId);
	}

	/**
	 * Returns false only when the chat screen is visible for the same session; a null sessionId, a
	 * screen that is off or another session's chat all yield true. For example, with MsgActivity
	 * showing session A, asking about A gives false and asking about B gives true.
	 */
	public static boolean isChatActBackground(String sessionId) {
		if (AppUtil.isScreenOn() && AppUtil.isAppOnForeground()) {
			Activity activity = AppManager.getAppManager()
					.getVisibleActivity();
			if (activity != null && activity instanceof MsgActivity) {
				MsgActivity msgAct = (MsgActivity) activity;
				if (sessionId != null && sessionId.equals(msgAct.getSessionId())) {
					return false;
				}
			}
		} 
		return true;
	}

	/**
	 * Same visibility test as isChatActBackground, without a session check; the three methods
	 * below follow this pattern for their own screens.
	 */
	public static boolean isShopListActBackground() {
		if (AppUtil.isScreenOn() && AppUtil.isAppOnForeground()) {
			Activity activity = AppManager.getAppManager()
					.getVisibleActivity();
			if (activity != null && activity instanceof MsgLstShopActivity) {
				return false;
			}
		} 
		return true;
	}
	
	public static boolean isMeetListActBackground() {
		if (AppUtil.isScreenOn() && AppUtil.isAppOnForeground()) {
			Activity activity = AppManager.getAppManager()
					.getVisibleActivity();
			if (activity != null && activity instanceof MsgMeetListActivity) {
				return false;
			}
		} 
		return true;
	}
	
	public static boolean isDateListActBackground() {
		if (AppUtil.isScreenOn() && AppUtil.isAppOnForeground()) {
			Activity activity = AppManager.getAppManager()
					.getVisibleActivity();
			if (activity != null && activity instanceof MsgDateListActivity) {
				return false;
			}
		} 
		return true;
	}
	
	public static boolean isSysMsgActBackground() { 
		if (AppUtil.isScreenOn() && AppUtil.isAppOnForeground()) {
			Activity activity = AppManager.getAppManager()
					.getVisibleActivity();
			if (activity != null && activity instanceof SystemMsgActivity) {
				return false;
			}
		} 
		return true;
	}
}
