/*
 * Listener pair that GHXSDKHelper calls for chat and system messages.
 */
package com.cydelin.android.im;

import com.cydelin.android.ge.db.entity.Msg;

public interface GCallback {

	public void handlerMsg(Msg msg);
	
	public void handlerSysMsg(Msg msg);

}
