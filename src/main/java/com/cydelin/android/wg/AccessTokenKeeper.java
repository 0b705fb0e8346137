/*
 * Saves the Weibo access token string and its expiry time to a private SharedPreferences file, and
 * rebuilds an Oauth2AccessToken from those two values. readAccessToken does not check whether the
 * stored token has expired.
 */
package com.cydelin.android.wg;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo access token between shares, in its own SharedPreferences file.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	private static final String KEY_ACCESS_TOKEN = "access_token";

	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token is ignored silently, and nothing is written.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * The stored token, or null when none was stored.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String token = pref.getString(KEY_ACCESS_TOKEN, null);
		// With no token string stored the result is null. The expiry falls back to 0 when its key
		// is missing.
		if (token == null) {
			return null;
		}
		return new Oauth2AccessToken(token, pref.getLong(KEY_EXPIRES_TIME, 0));
	}
}
