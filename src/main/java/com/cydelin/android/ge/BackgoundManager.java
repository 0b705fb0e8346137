package com.cydelin.android.ge;

import android.app.Activity;
import android.content.Context;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.UserInfoListResultResponse;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.AppManager;

import java.util.List;

/**
 * Background jobs started from the screens: update check, saving the logged-in user, phone
 * contact sync and the friend list download.
 */
public class BackgoundManager {

	public static void startUpdateService(Activity activity) {
		BaseApp.getInstance().startUpdateService(activity);
	}

	/**
	 * Stores the logged-in user as the local contact "me" (MDao.findMe).
	 */
	public static void firstSaveMe(Activity activity) {
		UserInfo userInfo = BaseApp.getInstance().getLoginUserInfo();
		if (userInfo == null) {
			return;
		}
		MDao mDao = new MDao(BaseApp.getInstance());
		mDao.saveMContact(userInfo.toMContact(mDao.findMe(), 1));
	}

	/**
	 * Reads the phone contacts into the local table and sends them to the server.
	 */
	public static void syncContact() {
		// The contact reader needs an activity for contact photos.
		Context context = AppManager.getAppManager().currentActivity();
		new SyncContactTask(context != null ? context : BaseApp.getInstance()).execute();
	}

	/**
	 * Downloads the friend list and saves each friend locally with friend flag 1.
	 */
	public static void loadFriendList() {
		TXApi.listFriend(new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				final List<UserInfo> friends = ((UserInfoListResultResponse) data).getRows();
				if (friends == null) {
					return;
				}
				new Thread() {
					@Override
					public void run() {
						MDao mDao = new MDao(BaseApp.getInstance());
						for (UserInfo userInfo : friends) {
							MContact contact = mDao.findMContactByUid(userInfo.getRefrenceId());
							if (contact == null) {
								contact = userInfo.toMContact(null, 1);
							}
							contact.setFriendFlag(1);
							mDao.saveMContact(contact);
						}
					}
				}.start();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(String error, Exception exception) {
			}

			@Override
			public void onError(String error, Exception exception) {
			}
		});
	}
}
