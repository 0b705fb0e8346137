// Stand-in for the Sina Weibo share SDK, which no registry serves: the app key, redirect URL and
// scope an authorisation would ask for; the stand-in authorises nothing.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
