package com.cydelin.android.im.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.cydelin.android.im.model.HXSDKModel;

/**
 * Starts the chat SDK once, logs in and out, and turns the SDK's connection news into the on...
 * hooks that the app's subclass overrides.
 */
public abstract class HXSDKHelper {

	protected Context appContext;

	protected HXSDKModel hxModel;

	protected EMConnectionListener connectionListener;

	private boolean sdkInited = false;

	/**
	 * Runs once per process; later calls do nothing.
	 */
	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		hxModel = createModel();
		EMChat.getInstance().init(context);
		initHXOptions();
		initListener();
		sdkInited = true;
		return true;
	}

	protected abstract HXSDKModel createModel();

	public HXSDKModel getModel() {
		return hxModel;
	}

	/**
	 * Options for the SDK before it runs; the chat service here takes none.
	 */
	protected void initHXOptions() {
	}

	protected void initListener() {
		connectionListener = new EMConnectionListener() {
			@Override
			public void onConnected() {
				onConnectionConnected();
			}

			@Override
			public void onDisconnected(int error) {
				if (error == EMError.CONNECTION_CONFLICT) {
					onConnectionConflict();
				} else if (error == EMError.USER_REMOVED) {
					onCurrentAccountRemoved();
				} else {
					onConnectionDisconnected(error);
				}
			}
		};
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	/** The account logged in on another device. */
	protected void onConnectionConflict() {
	}

	/** The account was removed from the chat server. */
	protected void onCurrentAccountRemoved() {
	}

	protected void onConnectionConnected() {
	}

	protected void onConnectionDisconnected(int error) {
	}

	public void login(String userName, String password, EMCallBack callback) {
		EMChatManager.getInstance().login(userName, password, callback);
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
