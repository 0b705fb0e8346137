// Stand-in for the Sina Weibo share SDK, which no registry serves: there is no Weibo app and no
// network here, so a share is answered as cancelled through the listener passed with it (on the
// main thread), and no Weibo answer ever comes back in an intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public void registerApp() {
			}

			@Override
			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			}

			@Override
			public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
					AuthInfo authInfo, String token, final WeiboAuthListener listener) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onCancel();
					}
				});
			}
		};
	}
}
