/*
 * Hosts web pages in a Cordova web view under a native title bar and exposes this activity to page
 * JavaScript as a bridge. Page scripts call the @JavascriptInterface methods on a non-UI thread,
 * so each one posts its work to mHandler. Most validate a JSON or id argument, show "参数错误" on
 * empty or unparsable input, and then hand off to GGApplication navigation, sometimes setting a
 * result and finishing. onCreate calls Cordova's init(), which leads into the overridden
 * init(webView, client, chrome); that method builds the layout and then calls the subclass hooks
 * addBottomLayout and initTitleBar. onMessage keeps the shared error flag and cover view in step
 * with the page-load callbacks, and loadUrl forces isHeader=true onto every URL.
 */
package com.cydelin.android.gg.webview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.pay.AlipayHelper;
import com.cydelin.android.net.callback.HttpCallback;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.AlipayObject;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MProductItem;
import com.cydelin.android.gg.entity.MShop;
import com.cydelin.android.gg.entity.MShopDynamic;
import com.cydelin.android.gg.entity.MShopDynamicItem;
import com.cydelin.android.gg.entity.OrderPayment;
import com.cydelin.android.gg.entity.OrderProduct;
import com.cydelin.android.gg.entity.ShareInfo;
import com.cydelin.android.gg.entity.UserInfo;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.widget.ProductAttrPopup;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.smartshop.entity.SmartShopDynamic;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

import java.util.ArrayList;

public abstract class AbstractWebViewActivity extends CordovaActivity {
	/** 当前的actName */
	public String actName = getClass().getSimpleName();

	/**
	 * 资源
	 */
	public Resources res;
	/**
	 * 填充器
	 */
	public LayoutInflater mInflater;

	/**
	 * 加载框
	 */
	public ProgressDialog mProgressDialog;
	/**
	 * Used by showProgressDialog when it is passed a null or empty message.
	 */
	public String mProgressMessage = "加载中...";

	/**
	 * 标题栏
	 */
	protected TextView mTitleText;
	protected TextView mLeftText;
	protected TextView mRightText;
	protected TextView mRightTwoText;
	protected View mTitleBar = null;

	/**
	 * 主布局
	 */
	protected RelativeLayout contentLayout = null;

	/**
	 * 横竖控件属性
	 */
	public RelativeLayout.LayoutParams layoutParamsFF = null;
	public RelativeLayout.LayoutParams layoutParamsFW = null;

	/**
	 * Fallback title, written into the title bar after a successful page load only if the title
	 * text is still empty.
	 */
	protected String title;
	/**
	 * Overwritten in onMessage with the URL of each finished page; reload() loads this value
	 * again.
	 */
	protected String url;
	/**
	 * Set by load-error callbacks and cleared when the next page starts; it decides in
	 * onPageFinished whether the page gets covered.
	 */
	public boolean error = false;
	/**
	 * White view laid over an error page; it is held so the next onPageStarted can remove it.
	 */
	private View mErrorCover = null;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper; every bridge
	 * method posts through it to reach the UI thread.
	 */
	protected Handler mHandler = new Handler();

	@JavascriptInterface
	public void backUp() {
		// Bridge calls arrive on a WebView background thread, so finish() is posted rather than
		// called directly.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@JavascriptInterface
	public void initTitle(final String title) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mTitleText.setText(title);
			}
		});
	}

	/**
	 * Returns the parsed product to the starting activity as RESULT_OK with msgType CHAT_PRODUCT
	 * and the item under "obj", then closes, so the caller receives it in onActivityResult.
	 */
	@JavascriptInterface
	public void sendProduct(final String json) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("sendProduct:" + json);
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				MProductItem productItem = JSON.parseObject(json, MProductItem.class);
				if (productItem == null) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("msgType", MessageType.CHAT_PRODUCT);
				intent.putExtra("obj", productItem);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@JavascriptInterface
	public void sendNews(final String json) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("sendNews:" + json);
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				SmartShopDynamic shopDynamic = JSON.parseObject(json, SmartShopDynamic.class);
				if (shopDynamic == null) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}

				// Converts the single SmartShopDynamic into an MShopDynamic with exactly one news
				// item, carrying the shop id as rshopId and the link, image and title on the item.
				MShopDynamic item = new MShopDynamic();
				item.setRshopId(shopDynamic.getShopId());

				MShopDynamicItem item1 = new MShopDynamicItem();
				item1.setLinkUrl(shopDynamic.getLinkUrl());
				item1.setNewsImg(shopDynamic.getNewsImg());
				item1.setTitle(shopDynamic.getTitle());
				item.getNewsList().add(item1);

				Intent intent = new Intent();
				intent.putExtra("msgType", MessageType.CHAT_NEWS);
				intent.putExtra("obj", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Expects a JSON array of OrderProduct; only the first element's userId and shopId choose the
	 * seller, so every item is assumed to share one shop.
	 */
	@JavascriptInterface
	public void placeOrder(final String json) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("placeOrder:" + json);
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				final ArrayList<OrderProduct> list = (ArrayList<OrderProduct>) JSON.parseArray(json, OrderProduct.class);
				if (list == null || list.size() == 0) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}

				// A locally cached contact lets the order use list.get(0).shopId directly;
				// otherwise the user info is fetched and saved, and its wshopId is used. For three
				// products from user "u1" that is not cached, one request for "u1" is made before
				// gotoPlaceOrder runs.
				final ContactDao mDao = new ContactDao(GGApplication.getInstance());
				MContact contact = mDao.getContact(list.get(0).userId);
				if (contact == null) {
					showProgressDialog(null);
					HttpApi.getUserInfo(list.get(0).userId, new HttpCallback() {
						@Override
						public void onFailure(String s, Exception e) {
							closeProgressDialog();
							showShortToast(s);
						}

						public void onProgress(int i, int i2) {

						}

						@Override
						public void onError(String s, Exception e) {
							closeProgressDialog();
							showShortToast(s);
						}

						@Override
						public void onSuccess(Object obj) {
							closeProgressDialog();
							UserInfo result = ((UserInfo) obj);
							mDao.saveContact(result.toMContact(null, 0));
							GGApplication.getInstance().gotoPlaceOrder(getContext(), list, result.getWshopId());
						}
					});
				} else {
					GGApplication.getInstance().gotoPlaceOrder(getContext(), list, list.get(0).shopId);
				}
			}
		});
	}

	/**
	 * Parses the payment object and passes it to AlipayHelper bound to this activity; this page
	 * stays open.
	 */
	@JavascriptInterface
	public void alipay(final String json) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("alipay:" + json);
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				AlipayObject alipayObject = JSON.parseObject(json, AlipayObject.class);
				if (alipayObject == null) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}

				AlipayHelper.getInstance(AbstractWebViewActivity.this).pay(alipayObject);
			}
		});
	}

	/**
	 * Loads the attribute list for productId from the server and shows a ProductAttrPopup anchored
	 * at the bottom centre of root.
	 */
	@JavascriptInterface
	public void showProductAttrDialog(final String json) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				final OrderProduct orderProduct = JSON.parseObject(json, OrderProduct.class);
				if (orderProduct == null) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog("获取商品属性...");
				HttpApi.getProductAttrs(orderProduct.productId, new HttpCallback() {
					@Override
					public void onFailure(String s, Exception e) {
						closeProgressDialog();
						showShortToast(s);
					}

					public void onProgress(int i, int i2) {

					}

					@Override
					public void onError(String s, Exception e) {
						closeProgressDialog();
						showShortToast(s);
					}

					@Override
					public void onSuccess(Object o) {
						closeProgressDialog();
						// The raw cast assumes getProductAttrs delivers an ArrayList to onSuccess.
						ArrayList productVersions = (ArrayList) o;

						ProductAttrPopup popup = new ProductAttrPopup(getActivity(), productVersions, orderProduct);
						popup.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
			}
		});
	}

	/**
	 * Opens the shop with 0 as the third argument, then closes this page so back navigation skips
	 * it.
	 */
	@JavascriptInterface
	public void goMicroShop(final String wShopId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("goMicroShop:" + wShopId);
				if (TextUtils.isEmpty(wShopId)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				GGApplication.getInstance().gotoMicroShop(AbstractWebViewActivity.this, wShopId, 0);
				finish();
			}
		});
	}

	/**
	 * Works only for shops already stored in ContactDao; a shop that is missing locally gets the
	 * same parameter-error toast as an empty id.
	 */
	@JavascriptInterface
	public void goShopInfo(final String wShopId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("goShopInfo=" + wShopId);
				if (TextUtils.isEmpty(wShopId)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				MShop mShop = new ContactDao(GGApplication.getInstance()).getShop(wShopId);
				if (mShop == null) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				// Marks the loaded shop as followed before it is passed to the shop-info screen.
				mShop.setAttention(1);
				GGApplication.getInstance().gotoShopInfo(AbstractWebViewActivity.this, mShop);
			}
		});
	}

	/**
	 * Proceeds to checkout and closes this page only when state is 1; any other state is dropped
	 * without a message.
	 */
	@JavascriptInterface
	public void checkOrderPrice(final String json) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.e("checkOrderPrice:" + json);
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				OrderPayment orderPayment = JSON.parseObject(json, OrderPayment.class);
				if (orderPayment == null) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				if (orderPayment.getState() != 1) return;
				GGApplication.getInstance().gotoCheckout(AbstractWebViewActivity.this, orderPayment);
				finish();
			}
		});
	}

	/**
	 * Both orderId and payUrl must be non-empty; this page stays open after the payment screen
	 * starts.
	 */
	@JavascriptInterface
	public void goOrderPayment(final String orderId, final String payUrl) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("goOrderPayment:orderId=" + orderId + ",payUrl=" + payUrl);
				if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payUrl)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				GGApplication.getInstance().gotoOrderPayment(AbstractWebViewActivity.this, orderId, payUrl);
			}
		});
	}

	/**
	 * Opens the order-detail URL built by HttpApi in a new web activity and finishes this one.
	 */
	@JavascriptInterface
	public void previewOrderDetail(final String orderId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("previewOrderDetail=" + orderId);
				if (TextUtils.isEmpty(orderId)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				GGApplication.getInstance().gotoWebActivity(AbstractWebViewActivity.this, HttpApi.getOrderDetailUrl(orderId), false, null);
				finish();
			}
		});
	}

	/**
	 * With isBack true, this page stays open under the chat; contactTo passes false, which
	 * finishes this page after opening the chat.
	 */
	@JavascriptInterface
	public void chatTo(String userCode) {
		chat(userCode, true);

	}

	@JavascriptInterface
	public void contactTo(String userCode) {
		chat(userCode, false);
	}

	/**
	 * Shares the cache-then-fetch pattern of placeOrder: the chat target is the cached contact's
	 * code, or the fetched user's userCode after saving it. Failure and error both close the
	 * progress dialog and toast the message.
	 */
	private void chat(final String userId, final boolean isBack) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GGApplication.logger.i("chatTo:" + userId);
				if (TextUtils.isEmpty(userId)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				final ContactDao mDao = new ContactDao(GGApplication.getInstance());
				MContact contact = mDao.getContact(userId);
				if (contact == null) {
					showProgressDialog(null);
					HttpApi.getUserInfo(userId, new HttpCallback() {
						@Override
						public void onFailure(String s, Exception e) {
							closeProgressDialog();
							showShortToast(s);
						}

						public void onProgress(int i, int i2) {

						}

						@Override
						public void onError(String s, Exception e) {
							closeProgressDialog();
							showShortToast(s);
						}

						@Override
						public void onSuccess(Object obj) {
							closeProgressDialog();
							UserInfo result = ((UserInfo) obj);
							mDao.saveContact(result.toMContact(null, 0));
							GGApplication.getInstance().gotoChat(getActivity(), result.getUserCode(), isBack);
							if (!isBack) finish();
						}
					});
				} else {
					GGApplication.getInstance().gotoChat(getActivity(), contact.getCode(), isBack);
					if (!isBack) finish();
				}
			}
		});
	}

	/**
	 * Unlike showShortToast, this shows whatever text it receives, including an empty string.
	 */
	@JavascriptInterface
	public void showToast(final String toast) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AbstractWebViewActivity.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@JavascriptInterface
	public void previewWebView(final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The page-supplied URL goes through buildUrl before it opens in a new web
				// activity; this page stays open.
				GGApplication.getInstance().gotoWebActivity(getActivity(), GGApplication.getInstance().buildUrl(url), false, null);
			}
		});
	}

	//分享商品
	@JavascriptInterface
	public void shareToProduct(final String json) {
		// Shares the parsed ShareInfo using the application context rather than this activity.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				ShareInfo shareInfo = JSON.parseObject(json, ShareInfo.class);
				if (shareInfo == null) {
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					return;
				}
				
				GGApplication.getInstance().shareProduct(getApplication(), shareInfo);
			}
		});
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// res and mInflater are assigned before super.init() because the overridden init inflates
		// the title bar with mInflater.
		super.onCreate(savedInstanceState);
		// 资源
		res = this.getResources();
		
		// 填充器
		mInflater = LayoutInflater.from(this);
		super.init();
		// Registered with AppManager here and removed in onDestroy through finishActivity.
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
		// The page start/end and resume/pause calls are paired with onPause, which must keep
		// calling the matching end methods.
		MobclickAgent.onPageStart(actName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		AppManager.getAppManager().setVisibleActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(actName);
		MobclickAgent.onPause(this);
	}

	/**
	 * 显示加载框
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		// One dialog is created lazily and reused; a visible dialog is dismissed before the new
		// message is set, so repeated calls never stack dialogs, and touches outside do not cancel
		// it.
		msg = StrUtil.isEmpty(msg) ? mProgressMessage : msg;
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	public void closeProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden, so HTTP callbacks
		// can call it without checks.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Called last in init, after setContentView, when mTitleText and the other title views exist.
	 */
	public abstract void initTitleBar();

	/**
	 * Called after the web view is added to root and before setContentView, so views the subclass
	 * adds sit below the web view.
	 */
	public abstract void addBottomLayout();

	/**
	 * 返回方法
	 */
	public void onLeftClick() {
		finish();
	}

	/**
	 * 右边按钮点击方法
	 */
	public abstract void onRightClick();

	public void showShortToast(String text) {
		// Null or empty text is skipped, so callback messages with no text show nothing.
		if (!StrUtil.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showShortToast(int resId) {
		showShortToast(getString(resId));
	}

	/**
	 * dip转换px
	 * 
	 * @param dip
	 * @return
	 */
	private int dip2px(int dip) {
		// Rounds to the nearest pixel: at density 1.5, 45dip gives 67.5 plus 0.5, which truncates
		// to 68.
		float _scale = getResources().getDisplayMetrics().density;

		return (int) (dip * _scale + 0.5f);
	}

	@Override
	public void loadUrl(String url) {
		if (url.contains("?")) {
			if (!url.contains("isHeader=true")) {
				if (url.contains("isHeader=false")) {
					url = url.replace("isHeader=false", "isHeader=true");
				} else {
					url += "&isHeader=true";
				}
			}
		} else {
			if (!url.contains("isHeader=true")) {
				if (url.contains("isHeader=false")) {
					url = url.replace("isHeader=false", "isHeader=true");
				} else {
					url += "?isHeader=true";
				}
			}
		}
		super.loadUrl(url);
	}

	@Override
	protected CordovaWebView makeWebView() {
		// Supplies ProgressWebView and, below, ProgressChormeClient in place of Cordova's default
		// web view and chrome client.
		return new ProgressWebView(this);
	}

	@Override
	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		return new ProgressChormeClient(this, webView);
	}

	@SuppressLint("NewApi")
	@Override
	public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
		// The title bar is inflated without a parent and then added to root with a fixed 48dip
		// height.
		mTitleBar = mInflater.inflate(R.layout.titlebar, null);
		mLeftText = (TextView) mTitleBar.findViewById(R.id.titlebar_left);
		mRightText = (TextView) mTitleBar.findViewById(R.id.titlebar_right);
		mRightTwoText = (TextView) mTitleBar.findViewById(R.id.titlebar_right_two);
		mTitleText = (TextView) mTitleBar.findViewById(R.id.titlebar_title);

		// Leaves 46dip on each side for the side buttons: on a 1080px screen at density 3, 1080 -
		// 138*2 = 804px.
		int maxWidth = this.getWindowManager().getDefaultDisplay().getWidth() - dip2px(46) * 2;
		mTitleText.setMaxWidth(maxWidth);

		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLeftClick();
			}
		});
		mRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRightClick();
			}
		});
		LinearLayout.LayoutParams titlebarLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(48));
		root.addView(mTitleBar, titlebarLP);

		// Takes over Cordova's setup: id 100 is fixed, and the view and both clients are linked in
		// each direction.
		this.appView = webView;
		this.appView.setId(100);
		this.appView.setWebViewClient(webViewClient);
		this.appView.setWebChromeClient(webChromeClient);
		webViewClient.setWebView(this.appView);
		webChromeClient.setWebView(this.appView);

		// Weight 1 makes the web view fill the space between the title bar and any bottom layout.
		LinearLayout.LayoutParams webViewParamter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		this.appView.setLayoutParams(webViewParamter);

		// Overscroll is disabled only when the DisallowOverscroll preference is true and the API
		// level is at least Gingerbread.
		if (this.getBooleanProperty("DisallowOverscroll", false)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				this.appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
		// Every @JavascriptInterface method of this activity becomes callable from page script
		// under this name.
		appView.addJavascriptInterface(this, "zttxJSInterface");
		root.addView(appView);
		root.setBackgroundColor(Color.WHITE);
		addBottomLayout();
		setContentView(root);
		initTitleBar();
		cancelLoadUrl = false;
	}

	@Override
	public Object onMessage(String id, Object data) {
		// For one load, onPageStarted clears the flag and removes any cover, the error callbacks
		// set the flag, and onPageFinished records the URL and then either covers the page or
		// applies the fallback title. Unhandled ids go to super, but null is returned in every
		// case.
		if ("onPageStarted".equals(id)) {
			// 页面开始加载时清除上次的错误状态
			error = false;
			if (mErrorCover != null) {
				appView.removeView(mErrorCover);
				mErrorCover = null;
			}
		} else if ("onPageFinished".equals(id)) {
			url = (String) data;

			if (error) {
				// The white cover added to appView hides the failed page and takes its touches; it
				// remains until the next page starts loading.
				View view = new View(this);
				view.setBackgroundColor(Color.WHITE);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				appView.addView(view);// 错误页时，遮盖错误界面，防止响应
				mErrorCover = view;
			} else {
				if (StrUtil.isEmpty(mTitleText.getText().toString()) && !StrUtil.isEmpty(title)) {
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

	public void reload() {
		// Goes through loadUrl again, so isHeader=true is reapplied to the last finished URL.
		loadUrl(url);
	}

}
