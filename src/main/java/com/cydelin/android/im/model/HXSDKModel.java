package com.cydelin.android.im.model;

/**
 * The chat user's settings and identity as the app keeps them, supplied by the app's subclass.
 */
public abstract class HXSDKModel {

	public abstract void setSettingMsgNotification(boolean paramBoolean);

	public abstract boolean getSettingMsgNotification();

	public abstract void setSettingMsgSound(boolean paramBoolean);

	public abstract boolean getSettingMsgSound();

	public abstract void setSettingMsgVibrate(boolean paramBoolean);

	public abstract boolean getSettingMsgVibrate();

	public abstract void setSettingMsgSpeaker(boolean paramBoolean);

	public abstract boolean getSettingMsgSpeaker();

	public abstract String getHXId();

	public abstract String getPwd();

	public abstract String getAppProcessName();

	public abstract boolean isDebugMode();
}
