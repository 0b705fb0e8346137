// Stand-in for the Tencent WeChat share SDK, which no registry serves: shares through the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	void registerApp(String appId);

	/** Returns whether the request reached WeChat. */
	boolean sendReq(SendMessageToWX.Req req);
}
