// Stand-in for the Easemob chat SDK, which no registry serves: the chat library's entry point.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * Each app start begins with an empty chat service, logged in again as the last user who did
	 * not log out, as the SDK does.
	 */
	public void init(Context context) {
		EMChatManager.reset(context);
	}

	/** Events wait until the app says it is ready for them. */
	public void setAppInited() {
		EMChatManager.getInstance().setAppInited();
	}
}
