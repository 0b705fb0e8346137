/*
 * Hosts a Cordova web page beneath a native title bar inside a vertical LinearLayout root, and
 * exposes a set of @JavascriptInterface methods to the page as "zttxJSInterface". onCreate builds
 * the web view and its two clients, then init stacks the title bar, the web view and any subclass
 * bottom layout before calling initTitleBar. onMessage tracks the shared error flag across page
 * start, error and finish events. On finish it either covers a failed page with a white overlay or
 * asks the page for its title. Every bridge method posts its work to mHandler, and several end by
 * finishing this activity or returning a result to its caller.
 */
package com.cydelin.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.MProductItem;
import com.cydelin.android.ge.entity.MShopDynamic;
import com.cydelin.android.ge.entity.MShopDynamicItem;
import com.cydelin.android.ge.entity.SmartShopDynamic;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.StrUtil;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public abstract class AbstractWebViewActivity extends CordovaActivity {

	/**
	 * 当前页面名称，默认是类的简单名称 用于友盟分析
	 */
	public String actName = getClass().getSimpleName();
	/**
	 * 等待dialog等待内容
	 */
	public String mProgressMessage = "加载中...";
	public LayoutInflater mInflater;
	public ProgressDialog mProgressDialog;
	public Resources res;
	/**
	 * Bridge methods post through this handler because WebView calls them on a background thread,
	 * not the UI thread.
	 */
	protected Handler mHandler;
	protected TextView mLeftText;
	protected TextView mRightText;
    protected TextView mRightTwoText;
	protected TextView mTitleText;
	/**
	 * Inflated in init; subclasses may hide it, as WebViewActivity does unless its intent asks
	 * otherwise.
	 */
	protected View mTitleBar = null;
	
	
	/**
	 * 主屏幕布局
	 */
	protected RelativeLayout contentLayout = null;
	/**
	 * 通用的layoutparams
	 */
	public RelativeLayout.LayoutParams layoutParamsFF = null;
	public RelativeLayout.LayoutParams layoutParamsFW = null;
	
	/**
	 * Set from the data of each onPageFinished message and reloaded by reload, so it holds the
	 * last page that finished, not the last one requested.
	 */
	protected String url;
	/**
	 * Read only in onPageFinished, where it replaces the title text when both it and the current
	 * text are non-empty.
	 */
	protected String title;
	/**
	 * Set true by onReceivedError or onReceivedSslError, cleared at onPageStarted, and read at
	 * onPageFinished to choose between the error overlay and the title request.
	 */
	public boolean error=false;

    /**
     * Handler() binds to the looper of the thread that constructs the activity, and every bridge
     * call posts back to it.
     */
    public AbstractWebViewActivity(){
        mHandler = new Handler();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The inherited pluginEntries, whitelists and preferences passed to webView.init below are
		// read only after this call.
		super.onCreate(savedInstanceState);
		// mInflater must be set before init runs, since init inflates the title bar with it.
		res = this.getResources();
		mInflater = LayoutInflater.from(this);
		// Cordova 3.7's init() hands init(...) no web view and no root: make them as init(...) expects
		CordovaWebView webView = makeWebView();
		CordovaWebViewClient client = makeWebViewClient(webView);
		CordovaChromeClient chrome = makeChromeClient(webView);
		webView.init(this, client, chrome, pluginEntries, internalWhitelist, externalWhitelist, preferences);
		// The root is replaced with a vertical LinearLayout before init, which appends the title
		// bar first and the web view second, so their order on screen follows the order of the
		// addView calls.
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		init(webView, client, chrome);
		// Registered here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking is paired with onPageEnd and onPause in onPause, both using actName,
		// which is the runtime subclass name unless changed.
		MobclickAgent.onPageStart(actName);
		MobclickAgent.onResume(this);
		AppManager.getAppManager().setVisibleActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(actName);
		MobclickAgent.onPause(this);
	}

    /**
     * 抽象初始化标题方法
     */
    public abstract void initTitleBar();

    /**
     * 增加底部导航栏
     */
    public abstract void addBottomLayout();

    /**
     * 标题右边按钮点击事件
     */
    public abstract void onRightClick();

    /**
     * 创建WebView
     */
    @Override
    protected CordovaWebView makeWebView() {
        // Its progress bar is driven by the chrome client from makeChromeClient, which only acts
        // when given a ProgressWebView.
        return new ProgressWebView(this);
    }

    /**
     * 创建CHrome
     */
    @Override
    protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return new ProgressChormeClient(this, webView);
    }

    @Override
    @SuppressLint("NewApi")
    public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        // Local variable; it shadows the layoutParamsFW field, which init leaves untouched.
        LinearLayout.LayoutParams layoutParamsFW;
        // 增加标题栏
        mTitleBar = mInflater.inflate(R.layout.titlebar, null);
        mLeftText = (TextView) mTitleBar.findViewById(R.id.titlebar_left);
        mRightText = (TextView) mTitleBar.findViewById(R.id.titlebar_right);
        mRightTwoText = (TextView) mTitleBar.findViewById(R.id.titlebar_right_two);
        mTitleText = (TextView) mTitleBar.findViewById(R.id.titlebar_title);

        Display display = getWindowManager().getDefaultDisplay();
        // Leaves 46dp on each side of the title. For example, a 1080px-wide display at density 3
        // gives dip2px(46) = 138, so the title may be at most 1080 - 276 = 804px wide.
        int diaplayWidth = display.getWidth() - dip2px(46)*2;
        mTitleText.setMaxWidth(diaplayWidth);

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridable onLeftClick, whose default finishes the activity.
                AbstractWebViewActivity.this.onLeftClick();
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractWebViewActivity.this.onRightClick();
            }
        });

        // The title bar is fixed at 48dp; the web view below gets weight 1 so it takes all
        // remaining height.
        layoutParamsFW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(48));
        root.addView(mTitleBar, layoutParamsFW);
        root.setId(R.id.main);

        this.appView = webView;
        this.appView.setId(100);

        this.appView.setWebViewClient(webViewClient);
        this.appView.setWebChromeClient(webChromeClient);
        // Each client also gets a back-reference to the view it serves.
        webViewClient.setWebView(this.appView);
        webChromeClient.setWebView(this.appView);

        this.appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        // Overscroll is turned off only when the Cordova preference DisallowOverscroll is true and
        // the platform is API 9 or above.
        if (this.getBooleanProperty("DisallowOverscroll", false)) {
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                this.appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        // Page scripts reach this activity through the name zttxJSInterface, and onPageFinished
        // relies on that name to get the page title back. On API 17 and above only methods marked
        // @JavascriptInterface are callable.
        this.appView.addJavascriptInterface(this, "zttxJSInterface");
        root.addView(this.appView);

        root.setBackgroundColor(Color.WHITE);

        // 底部导航栏
        addBottomLayout();

        // addBottomLayout runs before setContentView so a subclass can append views to root;
        // initTitleBar runs last, once the title bar views exist.
        setContentView(root);
        initTitleBar();
    }

	/**
	 * Cordova delivers page lifecycle events here by id. Unknown ids go to the superclass, and
	 * this method returns null whatever the superclass returns.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageStarted".equals(id)) {
			error = false;
			// Any overlay left by a failed load is removed when the next page starts, so a retry
			// shows the new page.
			View overlay = this.appView.findViewWithTag("errorOverlay");
			if (overlay != null) {
				this.appView.removeView(overlay);
			}
		} else if ("onPageFinished".equals(id)) {
			url = (String)data;
			if(error){

				// A white view added as a child of the web view hides the error page; its tag lets
				// onPageStarted find and remove it.
				View view = new View(this);
                view.setBackgroundColor(Color.WHITE);
                view.setTag("errorOverlay");
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
                this.appView.addView(view);

			}else{
				// Runs script in the page that passes the innerHTML of the first title element to
				// initTitle. The URL starts with "javascript:", not "http", so loadUrl passes it
				// through without adding isHeader.
				loadUrl("javascript:window.zttxJSInterface.initTitle(document.getElementsByTagName(\"title\")[0].innerHTML)");
				// A non-empty title field replaces the shown title only when some title text is
				// already shown.
				if(!StrUtil.isEmpty(mTitleText.getText().toString()) && !StrUtil.isEmpty(title)){
					mTitleText.setText(title);
				}
			}
		} else if ("onReceivedError".equals(id)) {
			error = true;
		} else if ("onReceivedSslError".equals(id)) {
			error = true;
		} else {
			super.onMessage(id, data);
		}
		return null;
	}

	/**
	 * 重新加载
	 */
	public void reload() {
		// Loads the last finished URL through loadUrl, so the isHeader rule applies again.
		this.loadUrl(url);
	}

	@Override
	public void loadUrl(String url) {
		if(url.startsWith("http")){
			if(url.contains("?")){
				if(!url.contains("isHeader=true")){
					if(url.contains("isHeader=false")){
						url = url.replace("isHeader=false", "isHeader=true");
					}else{
						url +="&isHeader=true" ;
					}
				}
			}else{
				if(!url.contains("isHeader=true")){
					if(url.contains("isHeader=false")){
						url = url.replace("isHeader=false", "isHeader=true");
					}else{
						url +="?isHeader=true" ;
					}
				}	
			}
		}
		super.loadUrl(url);
	}

    /**
     * 根据屏幕密度从 dip 转成为 px
     */
    private int dip2px(int dp) {
        // Rounds to the nearest pixel: 46dp at density 1.5 gives 69 + 0.5, truncated to 69.
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 标题左边按钮点击事件
     */
    public void onLeftClick() {
        // Default for the left title button; subclasses may override it.
        finish();
    }
    /**
     * 显示Progress对话框
     */
    public void showProgressDialog(String pMsg) {
        // An empty or null message falls back to mProgressMessage. One dialog is created lazily
        // and reused; if it is already showing, it is dismissed and shown again with the new
        // message.
        String msg = mProgressMessage;
        if (!StrUtil.isEmpty(pMsg)) {
            msg = pMsg;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // 点击ProgressDialog以外的区域时，不会取消该对话框
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 取消Progress对话框
     */
    public void closeProgressDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showShortToast(int pResId) {
        showShortToast(this.getString(pResId));
    }

    public void showShortToast(String pMsg) {
        // Empty or null messages show no toast.
        if (!StrUtil.isEmpty(pMsg)) {
            Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the title text on the handler thread; it is called by the page script that
     * onPageFinished injects.
     */
    @JavascriptInterface
    public void initTitle(final String title) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                mTitleText.setText(title);
            }
        });
    }

    @JavascriptInterface
    public void showToast(final String toast) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(AbstractWebViewActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a chat and keeps this activity open underneath.
     */
    @JavascriptInterface
    public void chatTo(final String userId) {
        this.chat(userId, true);
    }

    /**
     * Opens a chat and finishes this activity once the chat screen is started.
     */
    @JavascriptInterface
    public void contactTo(final String userId) {
        this.chat(userId, false);
    }

    /**
     * Looks the user up in the local contact store first. If there is no contact, the user info is
     * fetched behind a progress dialog and saved as a contact, so the next call takes the local
     * path. The chat then opens with the fetched user code; on failure or error the dialog closes
     * and the message is toasted. isBack false finishes this activity after the chat starts.
     */
    private void chat(final String userId, final boolean isBack) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.logger.i("chatTo:" + userId);
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    final MDao mDao= new MDao(BaseApp.getInstance());
                    MContact mContact = mDao.findMContactByUid(userId);
                    if (mContact == null) {

                        showProgressDialog(null);
                        TXApi.getUserInfoById(userId, new ClientCallback(){
                            @Override
                            public void onSuccess(Object obj) {
                                closeProgressDialog();
                                UserInfo userInfo = (UserInfo)obj;
                                mDao.saveMContact(userInfo.toMContact(null, 0));
                                BaseApp.getInstance().startMsgAct(AbstractWebViewActivity.this.getActivity(), userInfo.getUserCode(), isBack);
                                if(!isBack){
                                    AbstractWebViewActivity.this.finish();
                                }
                            }
                            @Override
                            public void onProgress(int bytesWritten, int totalSize) {

                            }
                            @Override
                            public void onFailure(String msg, Exception e) {
                                closeProgressDialog();
                                showShortToast(msg);
                            }
                            @Override
                            public void onError(String msg, Exception e) {
                                closeProgressDialog();
                                showShortToast(msg);
                            }
                        });
                    } else {
                        // Local path: uses the stored contact's code, with no network call.
                        BaseApp.getInstance().startMsgAct(AbstractWebViewActivity.this.getActivity(), mContact.getCode(), isBack);
                        if(!isBack){
                            AbstractWebViewActivity.this.finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the shop home for the id and finishes this activity; an empty id only shows an error
     * toast.
     */
    @JavascriptInterface
    public void goMicroShop(final String wShopId) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.logger.i("goMicroShop:" + wShopId);
                if (TextUtils.isEmpty(wShopId)) {
                    Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    BaseApp.getInstance().startWShopHomeAct(AbstractWebViewActivity.this, wShopId);
                    AbstractWebViewActivity.this.finish();
                }
            }
        });
    }

    /**
     * Opens the order detail page built by TXApi in a new web view and finishes this one.
     */
    @JavascriptInterface
    public void previewOrderDetail(final String orderId) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.logger.i("previewOrderDetail=" + orderId);
                if (TextUtils.isEmpty(orderId)){
                    Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    BaseApp.getInstance().previewWebView(AbstractWebViewActivity.this, TXApi.getMyOrderDetailURL(orderId), false, null);
                    AbstractWebViewActivity.this.finish();
                }
            }
        });
    }

    /**
     * Parses the JSON into a SmartShopDynamic and repackages its shop id, link, image and title as
     * a one-item MShopDynamic. This is returned as a RESULT_OK intent carrying CHAT_NEWS under the
     * keys msgType and obj, and the activity finishes. The caller receives it only if it started
     * this activity for a result. An empty string or a null parse result shows an error toast
     * instead.
     */
    @JavascriptInterface
    public void sendNews(final String json) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.logger.i("sendNews:" + json);
                if (TextUtils.isEmpty(json)) {
                    Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    SmartShopDynamic smartShopDynamic = JSON.parseObject(json, SmartShopDynamic.class);
                    if (smartShopDynamic == null) {
                        Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                    } else {
                        MShopDynamic mShopDynamic =  new MShopDynamic();
                        mShopDynamic.setRshopId(smartShopDynamic.getShopId());
                        MShopDynamicItem mShopDynamicItem = new MShopDynamicItem();
                        mShopDynamicItem.setLinkUrl(smartShopDynamic.getLinkUrl());
                        mShopDynamicItem.setNewsImg(smartShopDynamic.getNewsImg());
                        mShopDynamicItem.setTitle(smartShopDynamic.getTitle());
                        mShopDynamic.getNewsList().add(mShopDynamicItem);
                        Intent intent = new Intent();
                        MessageType msgType = MessageType.CHAT_NEWS;
                        intent.putExtra("msgType", msgType);
                        intent.putExtra("obj", mShopDynamic);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Same flow as sendNews, but the JSON parses straight into an MProductItem and is returned
     * with msgType CHAT_PRODUCT.
     */
    @JavascriptInterface
    public void sendProduct(final String json) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.logger.i("sendProduct:" + json);
                if (TextUtils.isEmpty(json)) {
                    Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    MProductItem mProductItem = JSON.parseObject(json, MProductItem.class);
                    if (mProductItem == null) {
                        Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        MessageType msgType = MessageType.CHAT_PRODUCT;
                        intent.putExtra("msgType", msgType);
                        intent.putExtra("obj", mProductItem);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Lets the page close this activity.
     */
    @JavascriptInterface
    public void backUp() {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                AbstractWebViewActivity.this.finish();
            }
        });
    }

    /**
     * Expands the URL through getFullUrl and opens it in a new web view, keeping this one open.
     */
    @JavascriptInterface
    public void previewWebView(final String url) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.getInstance().previewWebView(AbstractWebViewActivity.this.getActivity(), BaseApp.getInstance().getFullUrl(url), false, null);
            }
        });
    }

    /**
     * Both ids must be non-empty; opens the product detail without finishing this activity.
     */
    @JavascriptInterface
    public void gotoProductDetail(final String productId, final String shopId) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.logger.i("gotoProductDetail=" + productId);
                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(shopId)) {
                    Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    BaseApp.getInstance().startWShopProductDetailAct(AbstractWebViewActivity.this, productId, shopId);
                }
            }
        });
    }

    /**
     * Opens the same shop home as goMicroShop but keeps this activity open.
     */
    @JavascriptInterface
    public void gotoWShop(final String shopId) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                BaseApp.logger.i("gotoWShop=" + shopId);
                if (TextUtils.isEmpty(shopId)){
                    Toast.makeText(AbstractWebViewActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    BaseApp.getInstance().startWShopHomeAct(AbstractWebViewActivity.this, shopId);
                }
            }
        });
    }
}
