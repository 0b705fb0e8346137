/*
 * Supplies the chat SDK model with account data from BaseApp: the id from getUserId_2, the stored
 * user password, and the package name as process name. Notification, sound, vibrate and speaker
 * settings are not kept here: setters do nothing and getters return false, as does isDebugMode.
 */
package com.cydelin.android.im;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.im.model.HXSDKModel;

public class GHXSDKModel extends HXSDKModel {

	@Override
	public void setSettingMsgNotification(boolean paramBoolean) {
		
	}

	@Override
	public boolean getSettingMsgNotification() {
		return false;
	}

	@Override
	public void setSettingMsgSound(boolean paramBoolean) {

	}

	@Override
	public boolean getSettingMsgSound() {
		return false;
	}

	@Override
	public void setSettingMsgVibrate(boolean paramBoolean) {

	}

	@Override
	public boolean getSettingMsgVibrate() {
		return false;
	}

	@Override
	public void setSettingMsgSpeaker(boolean paramBoolean) {

	}

	@Override
	public boolean getSettingMsgSpeaker() {
		return false;
	}


	@Override
	public String getHXId() {
		return BaseApp.getInstance().getUserId_2();
	} 

	@Override
	public String getPwd() {
		return BaseApp.getInstance().getUserPassword();
	}

	@Override
	public String getAppProcessName() {
		return BaseApp.getInstance().getPackageName();
	} 

	@Override
	public boolean isDebugMode() {
		return false;
	}
}
