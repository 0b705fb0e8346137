/*
 * Shows a share sheet with Weibo, WeChat and cancel buttons. onCreate sets up the WeChat API and
 * the Weibo auth and share APIs, then loadShareInfo copies fields from an optional ShareInfo
 * extra. When there is no extra, both share paths fall back to a fixed title and description plus
 * HttpApi's share URL and share image URL. The Weibo button downloads the share image to a local
 * file and hands the article fields to ShareImageCallback. Weibo results return through
 * onNewIntent to onResponse, which shows a toast and records the share for a product. The WeChat
 * button fetches a thumbnail on a background thread and sends the request straight away. Cancel or
 * a touch outside the buttons closes the sheet.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cydelin.android.network.download.HttpCallback;
import com.cydelin.android.gg.entity.ShareInfo;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.widget.DrawableCenterButton;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.wg.WeiboTokenKeeper;

import java.io.File;
import java.net.URL;

public class ShareInfoActivity extends TitleBarActivity implements View.OnClickListener,
        IWeiboHandler.Response {

    /**
     * The same value is passed to createWXAPI and to registerApp in onCreate.
     */
    private static final String APP_KEY = "YOUR_WECHAT_APP_ID";

    /**
     * 分享按钮
     */
    private DrawableCenterButton weiboButton;
    private DrawableCenterButton weixinButton;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 微信API
     */
    private IWXAPI wxApi;

    /**
     * 微博分享API
     */
    private IWeiboShareAPI weiboApi = null;

    /**
     * 微博需要AuthInfo
     */
    private AuthInfo authInfo;

    /**
     * These stay null unless loadShareInfo finds a ShareInfo extra. shareLink and shareToWeixin
     * read them only when shareInfo is non-null.
     */
    private String title = null;
    String actionUrl = null;
    String content = null;
    private String imageUrl = null;
    private String productId = null;

    /**
     * 微博ssoHandler
     */
    private SsoHandler ssoHandler;

    /**
     * Read once in onCreate. sendWeiboMessage and the Weibo click branch read the token again from
     * WeiboTokenKeeper and do not use this field.
     */
    Oauth2AccessToken accessToken;

    /**
     * Null when the activity starts without an "obj" extra. Both share paths test it to choose
     * between the fixed defaults and the extra's fields.
     */
    private ShareInfo shareInfo;

    @Override
    public void initTitle() {

    }

    /**
     * Reads the Serializable extra under the key "obj". If it is missing, all five copied fields
     * stay null.
     */
    private void loadShareInfo() {
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("obj");
        if (shareInfo != null) {
            title = shareInfo.getTitle();
            content = shareInfo.getContent();
            actionUrl = shareInfo.getActionUrl();
            imageUrl = shareInfo.getImageUrl();
            productId = shareInfo.getProductId();
        }
    }

    private TextObject buildTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private ImageObject buildImageObject(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bmp);

        return imageObject;
    }

    /**
     * Each webpage object gets a fresh GUID as its identify value. The same text is used for both
     * the description and the default text.
     */
    private WebpageObject buildWebpageObject(String title, String text,
                                             Bitmap thumb, String actionurl) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = title;
        webpageObject.description = text;
        webpageObject.setThumbImage(thumb);
        webpageObject.actionUrl = actionurl;
        webpageObject.defaultText = text;

        return webpageObject;
    }

    /**
     * The transaction id is the current time in milliseconds. When no token is stored, an empty
     * string is sent, and authInfo goes with the request. The screen closes as soon as the request
     * is handed to the SDK.
     */
    private void sendWeiboMessage(WeiboMultiMessage weiboMessage) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        Oauth2AccessToken accessToken = WeiboTokenKeeper
                .readAccessToken(ShareInfoActivity.this);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        weiboApi.sendRequest(ShareInfoActivity.this, request, authInfo, token,
                new ShareWeiboAuthListener(this));
        finish();
    }

    @Override
    public void onRightClick() {
    }

    /**
     * Forwards the result to the SSO handler so that an authorization started from the Weibo
     * button can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // With no stored token, SSO authorization starts and shareLink runs at once without
            // waiting for it. Both branches call shareLink with the same arguments.
            case R.id.weibo:
                if (TextUtils.isEmpty(WeiboTokenKeeper
                        .readAccessToken(ShareInfoActivity.this).getToken())) {
                    ssoHandler.authorize(new ShareWeiboAuthListener(this));
                    shareLink(true, true, true, false, false, false);
                } else {
                    shareLink(true, true, true, false, false, false);
                }
                break;
            case R.id.weixin:
                // Scene 1 posts to the WeChat timeline. The share is recorded only when a
                // productId exists. The screen closes whether or not WeChat is installed. The share
                // runs on its own thread, as it fetches the thumbnail over the network.
                if (AppUtil.isAppInstalled(ShareInfoActivity.this, "com.tencent.mm")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            shareToWeixin(1);
                        }
                    }).start();
                    if (productId != null) {
                        recordShare(productId);
                    }

                } else {
                    showToast("请安装微信客户端!");
                }
                finish();
                break;
            // The cancel button only closes the sheet.
            case R.id.btn_cancle:
                finish();
                break;
        }
    }

    /**
     * Chooses the image URL, title, content and article URL. Example: with no extra, the image is
     * HttpApi.getShareImageUrl() and the article URL is HttpApi.getShareUrl(); otherwise all four
     * come from the ShareInfo fields. Loading is shown before the download starts.
     */
    private void shareLink(boolean weixinCircle, boolean weinxinFriend,
                           boolean qZone, boolean qq, boolean shortMessage, boolean copy) {

        final String link = HttpApi.getShareImageUrl();
        final String newWebpageUrl = HttpApi.getShareUrl();
        final String shareTitle = "【约逛】新一代全民购物神器～";
        final String content = "逛街逛到脚抽筋，价格低到手发软~新一代全民购物神器“约逛”来啦~小伙伴们都在用，点开看一下~";
        String imageUrl;
        String articleTitle;
        String articleContent;
        String articleURL;
        if (shareInfo == null) {
            imageUrl = link;
            articleTitle = shareTitle;
            articleContent = content;
            articleURL = newWebpageUrl;
        } else {
            imageUrl = this.imageUrl;
            articleURL = this.actionUrl;
            articleTitle = title;
            articleContent = this.content;
        }

        showLoading();
        downloadAndShare(imageUrl, new ShareImageCallback(this, articleContent, articleTitle, articleURL));
    }

    /**
     * The destination is always share.jpg in the application storage directory, and its parent
     * directories are created first if absent. The file and the caller's callback are given to
     * ShareImageDownloadCallback, which FileDownloader invokes.
     */
    public void downloadAndShare(final String link, final HttpCallback httpCallback) {
        String imageUrl = link;
        final String destPath = GGApplication.getInstance().getStorageDir().getAbsolutePath() + File.separator + "share.jpg";
        final File destFile = new File(destPath);
        File parent = destFile.getParentFile();
        if (!parent.exists()) {
            if (parent.mkdirs()) {
            } else {
            }
        }
        com.cydelin.android.network.download.FileDownloader.download(imageUrl,
                new ShareImageDownloadCallback(this, destFile, httpCallback));
    }

    /**
     * Scene 0 sends to a chat session, and any other value to the timeline. The thumbnail is
     * fetched on the calling thread, which must not be the main thread, and scaled to 150x150. If
     * fetching or scaling throws, the exception is printed and bmp keeps its last assigned value,
     * possibly null.
     */
    private void shareToWeixin(int scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webPage);

        Bitmap bmp = null;
        if (shareInfo == null) {
            webPage.webpageUrl = HttpApi.getShareUrl();
            msg.title = "【约逛】新一代全民购物神器～";
            msg.description = "逛街逛到脚抽筋，价格低到手发软~新一代全民购物神器“约逛”来啦~小伙伴们都在用，点开看一下~";

            try {
                bmp = BitmapFactory
                        .decodeStream(new URL(HttpApi.getShareImageUrl())
                                .openConnection().getInputStream());
                bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            webPage.webpageUrl = actionUrl;
            msg.title = title;
            msg.description = content;

            try {
                bmp = BitmapFactory.decodeStream(new URL(imageUrl)
                        .openConnection().getInputStream());
                bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Reports a share of this product to SmartShopApi, with a listener that holds this activity.
     */
    private void recordShare(String productId) {
        SmartShopApi.shareProduct(productId, new ShareRecordListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses setContentView, not the setContentLayout the other title bar screens
        // use, and stretches its window to fill the screen in both dimensions.
        setContentView(R.layout.share_to_friends);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        weiboButton = (DrawableCenterButton) findViewById(R.id.weibo);
        weixinButton = (DrawableCenterButton) findViewById(R.id.weixin);
        cancelButton = (Button) findViewById(R.id.btn_cancle);

        weiboButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
		/* 微信分享 */
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, APP_KEY);
        // 将该app注册到微信
        wxApi.registerApp(APP_KEY);
		/* 微博分享 */
        authInfo = new AuthInfo(ShareInfoActivity.this,
                "YOUR_WEIBO_APP_KEY", "http://app.example/soft/app",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Created in onCreate, before any click, so the Weibo branch of onClick and
        // onActivityResult can use it.
        ssoHandler = new SsoHandler(this, authInfo);
        accessToken = WeiboTokenKeeper.readAccessToken(this);

        /**
         * 创建微博分享接口实例
         */
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();

        // When the activity is recreated, any Weibo response carried by the starting intent is
        // delivered to onResponse.
        if (savedInstanceState != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        }
        // Runs last, after both share APIs are ready.
        loadShareInfo();
    }

    /**
     * Weibo returns its share result as a new intent to this instance, and the handler passes it
     * on to onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboApi.handleWeiboResponse(intent, this);
    }

    /**
     * Only ERR_OK records the share, and only when a productId is present. Codes other than these
     * three show nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(
                        this,
                        getString(R.string.toast_share_successed),
                        Toast.LENGTH_LONG).show();
                if (productId != null) {
                    recordShare(productId);
                }
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, getString(R.string.toast_share_canceled),
                        Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, getString(R.string.toast_share_failed),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Any touch that the buttons do not handle closes the sheet. Returning true marks the event as
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        finish();
        return true;
    }


}
