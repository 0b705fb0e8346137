/*
 * Shows a full-screen share sheet that sends the ShareInfo from the launching intent to a WeChat
 * chat, the WeChat timeline or Weibo. When no ShareInfo is given, it uses built-in text and the
 * default URLs from GGHttpApi. onCreate wires the buttons and registers both SDK clients, then
 * initContent copies the ShareInfo fields that the share methods read. Each share path first
 * downloads a thumbnail through getImage, then builds and sends the platform message from the
 * download callback whether or not the image arrived. Weibo results come back through
 * handleWeiboResponse into onResponse, and product shares are reported through shareCount.
 */
package com.cydelin.android.yg.profile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.io.http.AppClient;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AccessTokenKeeper;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.entity.ShareInfo;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.widget.DrawableCenterButton;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 微信好友、微信朋友圈、微博分享页面
 * 
 */
public class ShareInfoActivity extends BaseActivity implements View.OnClickListener,
		IWeiboHandler.Response {

	/**
	 * Created and registered in onCreate; sendWeChatShare uses it later from a download callback.
	 */
	private IWXAPI wxApi;

	private Button btnCancle;

	private DrawableCenterButton weixinFriendBtn;

	private DrawableCenterButton weixinBtn;

	private DrawableCenterButton weiboBtn;

	// 微博客户端对象
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * These stay null when the intent has no "obj" extra. The share methods test shareInfo, not
	 * these fields, to choose between real and default content. A null productId suppresses every
	 * shareCount call.
	 */
	private String title = null;
	private String actionUrl = null;
	private String content = null;
	private String imageUrl = null;
	private String productId = null;
	private ShareInfo shareInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_friends);
		// Stretches the window over the whole screen, so touches that no button consumes reach
		// onTouchEvent.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		weiboBtn = (DrawableCenterButton) findViewById(R.id.weibo);
		weixinFriendBtn = (DrawableCenterButton) findViewById(R.id.weixin_friend);
		weixinBtn = (DrawableCenterButton) findViewById(R.id.weixin);
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		weiboBtn.setOnClickListener(this);
		weixinFriendBtn.setOnClickListener(this);
		weixinBtn.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Registration with the same app id must follow createWXAPI before any sendReq is made.
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// After the activity is recreated, its starting intent may carry a Weibo result, so it is
		// dispatched to onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		initContent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns to this activity with a new intent; passing that intent on
		// triggers onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private void initContent() {
		Intent intent = getIntent();
		shareInfo = (ShareInfo) intent.getSerializableExtra("obj");
		if (shareInfo != null) {
			title = shareInfo.getTitle();
			content = shareInfo.getContent();
			actionUrl = shareInfo.getActionUrl();
			imageUrl = shareInfo.getImageUrl();
			productId = shareInfo.getProductId();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch outside the buttons closes the sheet and is reported as consumed.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo:
			weiboShare();
			break;
		case R.id.weixin_friend:
			if (AppUtil.isInstallApp(this, "com.tencent.mm")) {
				// Flag 0 makes sendWeChatShare target a chat session; flag 1 targets the timeline.
				wechatShare(0);
				// The count is reported as soon as the share starts, without waiting for a WeChat
				// result. Weibo instead reports it only on success in onResponse.
				if (productId != null) {
					shareCount(productId);
				}
			} else {
				showShortToast("请安装微信客户端!");
			}
			// finish runs while the thumbnail download may still be pending; the callback still
			// sends using the captured msg and flag.
			finish();
			break;
		case R.id.weixin:
			if (AppUtil.isInstallApp(this, "com.tencent.mm")) {
				wechatShare(1);
				if (productId != null) {
					shareCount(productId);
				}
			} else {
				showShortToast("请安装微信客户端!");
			}
			finish();
			break;
		case R.id.btn_cancle:
			finish();
			break;
		default:
			break;
		}

	}

	private void wechatShare(final int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		String thumbnailUrl;
		// Without a ShareInfo, the page URL and thumbnail come from GGHttpApi and the title and
		// description are fixed built-in strings.
		if (shareInfo == null) {
			webpage.webpageUrl = GGHttpApi.getWXWebpageUrl();
			msg.title = "\u3010\u7ea6\u901b\u3011\u65b0\u4e00\u4ee3\u5168\u6c11\u8d2d\u7269\u795e\u5668\uff5e";
			msg.description = "\u901b\u8857\u901b\u5230\u811a\u62bd\u7b4b\uff0c\u4ef7\u683c\u4f4e\u5230\u624b\u53d1\u8f6f~\u65b0\u4e00\u4ee3\u5168\u6c11\u8d2d\u7269\u795e\u5668\u201c\u7ea6\u901b\u201d\u6765\u5566~\u5c0f\u4f19\u4f34\u4eec\u90fd\u5728\u7528\uff0c\u70b9\u5f00\u770b\u4e00\u4e0b~";
			thumbnailUrl = GGHttpApi.getWXThumb();
		} else {
			webpage.webpageUrl = actionUrl;
			msg.title = title;
			msg.description = content;
			thumbnailUrl = imageUrl;
		}

		// Every callback below closes this dialog before sending.
		showProgressDialog();
		getImage(thumbnailUrl, new ClientCallback() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess(Object data) {
				closeProgressDialog();
				File file = (File) data;
				try {
					// The thumbnail is scaled to 150x150. Any exception leaves the message without
					// a thumbnail, and it is still sent.
					Bitmap bitmap = ImageUtil.scaleImg(file, 150, 150);
					msg.setThumbImage(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendWeChatShare(msg, flag);

			}

			@Override
			public void onFailure(String error, Exception e) {
				// A failed download still shares, just without a thumbnail.
				closeProgressDialog();
				sendWeChatShare(msg, flag);
			}

			@Override
			public void onError(String message, Exception e) {
				closeProgressDialog();
				sendWeChatShare(msg, flag);
			}
		});
	}

	/**
	 * 发送微信消息
	 * 
	 * @param msg
	 * @param flag
	 */
	private void sendWeChatShare(WXMediaMessage msg, int flag) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a per-request transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only 0 selects the chat session; any other value, not just 1, selects the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	private TextObject getTextObj(String content) {
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;
	}

	private ImageObject getImageObj(Bitmap b) throws IOException {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(b);
		return imageObject;
	}

	private void weiboShare() {
		String tempUrl = GGHttpApi.getWXThumb();
		String tempWebpageUrl = GGHttpApi.getWXWebpageUrl();
		String tempTitle = null;
		String tempDescpribe = "\u901b\u8857\u901b\u5230\u811a\u62bd\u7b4b\uff0c\u4ef7\u683c\u4f4e\u5230\u624b\u53d1\u8f6f~\u65b0\u4e00\u4ee3\u5168\u6c11\u8d2d\u7269\u795e\u5668\u201c\u7ea6\u901b\u201d\u6765\u5566~\u5c0f\u4f19\u4f34\u4eec\u90fd\u5728\u7528\uff0c\u70b9\u5f00\u770b\u4e00\u4e0b~";
		if (shareInfo != null) {
			// With a ShareInfo, a missing image URL becomes an empty string, which is then passed
			// to getImage as the download URL.
			if (StrUtil.isEmpty(imageUrl)) {
				tempUrl = "";
			} else {
				tempUrl = imageUrl;
			}
			tempWebpageUrl = actionUrl;
			tempTitle = title;
			tempDescpribe = content;
		}
		// Final copies are needed because the anonymous callback captures them; the local title
		// shadows the field.
		final String downUrl = tempUrl;
		final String webpageUrl = tempWebpageUrl;
		final String title = tempTitle;
		final String describe = tempDescpribe;
		showProgressDialog();
		getImage(downUrl, new ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				closeProgressDialog();
				File downLoadImg = (File) data;
				// The downloaded share.jpg is decoded at full size; unlike the WeChat path, it is
				// not scaled.
				Bitmap bitmap = ImageUtil.getBitmapByFile(downLoadImg);
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				try {
					weiboMessage.textObject = getTextObj("#约逛APP# " + " "
							+ describe + webpageUrl);
					weiboMessage.imageObject = getImageObj(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				sendMultiMessageToWeiboRequest(weiboMessage);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(String error, Exception e) {
				closeProgressDialog();
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				try {
					weiboMessage.textObject = getTextObj("#约逛APP# " + " "
							+ describe + webpageUrl);
					// On a failed download, the image object is built from a null bitmap and the
					// message is still sent.
					weiboMessage.imageObject = getImageObj(null);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				sendMultiMessageToWeiboRequest(weiboMessage);
			}

			@Override
			public void onError(String msg, Exception e) {
				closeProgressDialog();
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				try {
					weiboMessage.textObject = getTextObj("#约逛APP# " + " "
							+ describe + webpageUrl);
					weiboMessage.imageObject = getImageObj(null);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				sendMultiMessageToWeiboRequest(weiboMessage);
			}
		});
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessageToWeiboRequest(WeiboMultiMessage weiboMessage) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// Holds the app key, redirect URL and permission scopes; the SDK uses them if it must
		// authorise before sharing.
		AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://app.example/soft/app",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(this);
		// An empty token is sent when none is stored; AuthListener then stores the token from a
		// successful authorisation.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, mAuthInfo, token,
				new AuthListener());
		// The sheet closes right after the request; the result returns later through onNewIntent
		// or onCreate.
		finish();
	}

	@Override
	public void onResponse(BaseResponse baseReq) {
		// Codes 0, 1 and 2 are handled as success, cancel and failure, matching their toasts; any
		// other code is ignored. Only success reports the share count.
		switch (baseReq.errCode) {
		case 0:
			Toast.makeText(this,
					getString(R.string.toast_share_successed),
					Toast.LENGTH_LONG).show();
			if (productId != null) {
				shareCount(productId);
			}
			break;
		case 1:
			Toast.makeText(this,
					getString(R.string.toast_share_canceled),
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(
					this,
					getString(R.string.toast_share_failed),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the outcome of the authorisation that sendRequest may start. Exceptions are
	 * ignored, and a cancel shows a toast.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// Only a valid session is saved, so that later Weibo shares can reuse its token.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(
						ShareInfoActivity.this, mAccessToken);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareInfoActivity.this,
					"取消分享", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Fire-and-forget: every callback is empty, so the server's answer and any failure are
	 * ignored.
	 */
	private void shareCount(String productId) {
		GGHttpApi.shareInfoCount(productId, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String error, Exception e) {
			}

			@Override
			public void onError(String msg, Exception e) {

			}
		});
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 * @param callback
	 */
	public void getImage(String url, final ClientCallback callback) {
		// Every download writes to the same share.jpg in the app's share directory, replacing the
		// previous thumbnail.
		String filePath = GGApplication.getInstance().getShareDir()
				.getAbsolutePath()
				+ File.separator + "share.jpg";
		File file = new File(filePath);
		File directory = file.getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
		}

		// Only onSuccess and onFailure are forwarded, so callers' onError is never invoked from
		// here. Failures pass a fixed message with a null exception.
		AppClient.get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				callback.onSuccess(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, File response) {
				callback.onFailure("下载失败", null);
			}
		});
	}

	/**
	 * Left empty: the sheet has no title bar, so there is nothing to set up and no right-click
	 * action.
	 */
	@Override
	public void initTitleBar() {

	}

	@Override
	public void onRightClick() {

	}
}
