/*
 * Shows a product's detail page in a Cordova web view placed inside a native layout that has a
 * scroll view, a top bar and a bottom action bar. onCreate builds the web view and its clients,
 * init(...) inflates the layout around it, and then the detail URL is loaded. When a page finishes
 * without an error, injected JavaScript reads hidden fields from the page and calls back into
 * initParam. initParam fills the shared product and share fields on the main thread and shows or
 * hides the action buttons. The click handlers then rely on that state for chat, cart, share and
 * audio buying. An error flag, set by the load error messages and cleared when a page starts,
 * decides whether a finished page is covered by a white overlay.
 */
package com.cydelin.android.ge.wshop.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.webview.ProgressChormeClient;
import com.cydelin.android.webview.ProgressWebView;
import com.cydelin.android.widget.ObservableScrollView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * 作用：商品详情页面
 * */
public class WShopProductDetailActivity extends CordovaActivity implements View.OnClickListener, ObservableScrollView.Callbacks {

	private ObservableScrollView mScroll;
	private RelativeLayout mTopLayout;
	private TextView btnChat,btnAddCart,btnAudioBuy;
	private LinearLayout bottomLayout;
	private TextView backUpButton;
	private ImageView btnBack,btnShare,btnCart;
	private TextView number;
	private String userId;
	private OrderProduct product;
	private MDao mDao;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; initParam uses it
	 * to leave the JavaScript bridge thread before touching views.
	 */
	public Handler mHandler = new Handler();
	private MContact me;
	private String shareTitle,shareContent,shareImageUrl,shareActionUrl;
	private ProgressDialog mProgressDialog;
	private String mProgressMessage = "加载中...";	
	private String actName = WShopProductDetailActivity.this.getClass().getSimpleName();
	/**
	 * Set by onReceivedError or onReceivedSslError, cleared by onPageStarted, and read in
	 * onPageFinished to decide whether to cover the page.
	 */
	private boolean error=false;
	/**
	 * Starts as the product detail URL, is replaced by the URL reported on each finished page, and
	 * is what reload() loads again.
	 */
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDao=new MDao(BaseApp.getInstance());
		// The current user's contact is read once here; onClick compares its shop id with the
		// product's shop id to block buying from one's own shop.
		me = mDao.findMe();
		product=new OrderProduct();
		// The product and shop ids come from the "obj" and "extra" intent extras; initParam later
		// overwrites them with the values read from the page.
		product.productId = getIntent().getStringExtra("obj");
		product.shopId = getIntent().getStringExtra("extra");
		url = TXApi.getProductDetailURL(product.productId,product.shopId);
		// Cordova 3.7's init() hands init(...) no web view and no root: make them as init(...) expects
		CordovaWebView webView = makeWebView();
		CordovaWebViewClient client = makeWebViewClient(webView);
		CordovaChromeClient chrome = makeChromeClient(webView);
		// The clients are attached to the web view before init(...) runs, because init(...) wires
		// them to each other and to appView.
		webView.init(this, client, chrome, pluginEntries, internalWhitelist, externalWhitelist, preferences);
		// root must exist before init(...), which adds the inflated layout to it and sets it as
		// the content view.
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		init(webView, client, chrome);
		root.setId(R.id.main);
		AppManager.getAppManager().addActivity(this);
		loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume updates the cart badge after the user returns from the cart
		// or from adding an item.
		setCartNum();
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
	@Override
	protected CordovaWebView makeWebView() {
		return new ProgressWebView(this);
	}
	@Override
	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		return new ProgressChormeClient(this, webView);
	}
	@SuppressLint("NewApi")
	@Override
	public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
		// Inflated with no parent; the view is then added to root, so views from this layout can
		// be found only after this method has run.
		View layout = LayoutInflater.from(this).inflate(R.layout.act_wshop_product_detail,null);
		LinearLayout webviewLayout=(LinearLayout) layout.findViewById(R.id.webview_layout);
		this.appView = webView;
		// The web view gets a fixed id before it is placed inside webview_layout.
		appView.setId(100); 
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(webChromeClient);
		webViewClient.setWebView(appView);
		webChromeClient.setWebView(appView);
		appView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Overscroll is switched off only when the DisallowOverscroll preference is true.
		if (getBooleanProperty("DisallowOverscroll", false) && Build.VERSION.SDK_INT >= 9) {
			appView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
		}
		// The name registered here must match window.zttxJSInterface in the script injected in
		// onMessage, or initParam is never reached.
		appView.addJavascriptInterface(this, "zttxJSInterface");
		webviewLayout.addView(appView);
		root.addView(layout);
		root.setBackgroundColor(Color.WHITE);
		setContentView(root);
		initContentView();
	}

	/**
	 * Handles the four page events locally and passes every other id to Cordova; it returns null
	 * in every case.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageStarted".equals(id)) {
			error=false;
			// A new load removes any white overlay left by an earlier failed load.
			View overlay=appView.findViewWithTag("errorOverlay");
			if(overlay!=null){
				appView.removeView(overlay);
			}
		}else if("onPageFinished".equals(id)) {
			// For onPageFinished the data is the finished URL, so reload() reloads the page the
			// user last reached.
			url=(String)data;
			if(error){
				// A failed load is hidden behind a plain white view tagged errorOverlay, which the
				// next onPageStarted removes.
				View view=new View(WShopProductDetailActivity.this);
				view.setBackgroundColor(Color.WHITE);
				view.setTag("errorOverlay");
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
				appView.addView(view);
			}else{
				// Each hidden field is read by element id, in the parameter order of initParam; if
				// any element is missing, getElementById returns null and the script throws, so
				// initParam is not called and the buttons keep their last visibility.
				loadUrl("javascript:window.zttxJSInterface.initParam(document.getElementById(\"userId\").value,document.getElementById(\"productId\").value,document.getElementById(\"shopName\").value,document.getElementById(\"shopId\").value,document.getElementById(\"zttxDealerId\").value,document.getElementById(\"salePrice\").value,document.getElementById(\"share_title\").value,document.getElementById(\"share_content\").value,document.getElementById(\"share_imageUrl\").value,document.getElementById(\"share_actionUrl\").value);");
			}
		}else if ("onReceivedError".equals(id)) {
			error=true;
		}else if("onReceivedSslError".equals(id)){
			error=true;
		}else {
			super.onMessage(id, data);
		}
		return null;
	}

	/**
	 * Refreshes the cart badge and reloads the last finished URL.
	 */
	public void reload(){
		setCartNum();
		loadUrl(url);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	/**
	 * 初始化顶部状态栏内容
	 */
	public void initContentView() {
		// Must run after setContentView in init(...), because it looks views up in the inflated
		// layout; the action buttons start hidden until page data arrives.
		mScroll = (ObservableScrollView) findViewById(R.id.mScroll);
		mScroll.setCallbacks(this);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		backUpButton = (TextView) findViewById(R.id.btn_back_up);
		backUpButton.setOnClickListener(this);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnCart = (ImageView)findViewById(R.id.btn_cart);
		btnCart.setOnClickListener(this);
		number=(TextView) findViewById(R.id.number); 
		number.setVisibility(View.GONE);
		btnShare=(ImageView) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
		btnChat = (TextView) findViewById(R.id.btn_chat);
		btnChat.setOnClickListener(this);
		btnAddCart = (TextView) findViewById(R.id.btn_addcart);
		btnAddCart.setOnClickListener(this);
		btnAudioBuy = (TextView) findViewById(R.id.btn_audiobuy);
		btnAudioBuy.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		setOperateBtnVisible(View.GONE);
	}
	
	/**
	 * Applies one visibility to the bottom bar, back-to-top, share and cart buttons. The badge is
	 * shown only if the cart is visible and the badge text is a number above zero: text "2" shows
	 * it, while empty text or "0" does not. When isYGApp() is false, the bottom bar, share, cart
	 * and badge are forced GONE whatever was passed in.
	 */
	private void setOperateBtnVisible(int visibleOrGone) {
		bottomLayout.setVisibility(visibleOrGone);
		backUpButton.setVisibility(visibleOrGone);
		btnShare.setVisibility(visibleOrGone);
		btnCart.setVisibility(visibleOrGone);
		if(btnCart.getVisibility() == View.VISIBLE && 
						!StrUtil.isEmpty(number.getText().toString()) &&
						Integer.parseInt(number.getText().toString()) > 0){
			number.setVisibility(View.VISIBLE);
		}
		if(!BaseApp.getInstance().isYGApp()){
			bottomLayout.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
			btnCart.setVisibility(View.GONE);
			number.setVisibility(View.GONE);
		}
	}
	/** 标题栏按钮的事件处理 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_up) {
			// Scrolls the native scroll view back to the top.
			mScroll.scrollTo(0, 0);//返回顶部
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}else if(v.getId() == R.id.btn_cart){
			//购物车
			BaseApp.getInstance().previewWebView(this,TXApi.getShopCartURL(),false,"");
		}else if(v.getId() == R.id.btn_chat){
			//聊天
			chat();
		}else if(v.getId() == R.id.btn_share){
			//分享
			if(BaseApp.getInstance().interfaceBridge!=null){
				BaseApp.getInstance().interfaceBridge.share(this,shareTitle,shareContent,shareImageUrl,shareActionUrl,product.productId);
			}
		}else if(v.getId() == R.id.btn_addcart){
			//添加购物车
			if(BaseApp.getInstance().interfaceBridge!=null){
				// Stops a purchase when the user's own shop id is set and equals the product's
				// shop id; when interfaceBridge is null, the click does nothing.
				if(!StrUtil.isEmpty(me.getwShopId()) && me.getwShopId().equals(product.shopId)){
					showShortToast(R.string.toast_buy_yourself);
				}else{
					BaseApp.getInstance().interfaceBridge.addCart(this,product);
				}
			}
		}else if(v.getId() == R.id.btn_audiobuy){
			//录音购买
			if(BaseApp.getInstance().interfaceBridge!=null){
				// The same own-shop check as for adding to the cart.
				if(!StrUtil.isEmpty(me.getwShopId()) && me.getwShopId().equals(product.shopId)){
					showShortToast(R.string.toast_buy_yourself);
				}else{
					BaseApp.getInstance().interfaceBridge.audioBuy(this,product.productId,product.shopId,product.zttxDealerId);
				}
			}
		}
	}

	/**聊天处理*/
	private void chat() {
		// userId is filled only by initParam, so before the page data arrives the user gets a
		// "loading" toast instead of a chat.
		if (!StrUtil.isEmpty(userId)) {
			final MDao mDao = new MDao(BaseApp.getInstance());
			// A cached contact opens the message screen at once; otherwise the user info is
			// fetched, saved as a contact, and then the message screen opens.
			MContact mContact = mDao.findMContactByUid(userId);
			if (mContact == null) {
				showProgressDialog(null);
				TXApi.getUserInfoById(userId, new ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						closeProgressDialog();
						UserInfo userInfo = (UserInfo)data;
						mDao.saveMContact(userInfo.toMContact(null, 0));
						// The ask counter is incremented before the message screen opens, on both
						// paths.
						askCount();
						BaseApp.getInstance().startMsgAct(WShopProductDetailActivity.this, userInfo.getUserCode(),true);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onFailure(String strMsg, Exception error) {
						closeProgressDialog();
						showShortToast(strMsg);
					}

					@Override
					public void onError(String strMsg, Exception error) {
						closeProgressDialog();
						showShortToast(strMsg);
					}
				});
			} else {
				askCount();
				BaseApp.getInstance().startMsgAct(this, mContact.getCode(),true);
			}
		} else {
			showShortToast("联系人信息加载中...");
		}
	}

	/*自营下问次数加一*/
	private void askCount(){
		// Reports one ask for this product's shop; every result is ignored.
		TXApi.askCount(product.shopId,1,new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String strMsg, Exception error) {
			}

			@Override
			public void onError(String strMsg, Exception error) {
			}
		});
	}
	@Override
	public void onScrollChanged(int deltaY) {
		// Any positive value gives the top bar a white background; zero or a negative value makes
		// it transparent again, so at scroll position 0 it is transparent.
		if (deltaY > 0) {
			mTopLayout.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			mTopLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent() {
	}

	/*设置购物车数量
	 * */
	public void setCartNum(){
		// The cart count is requested only when isYGApp() is true.
		if(BaseApp.getInstance().isYGApp()){
			TXApi.findCartNum(new ClientCallback() {
				@Override
				public void onSuccess(Object data) {

					// The reply is parsed as an integer; for "3" the badge reads 3 and is shown,
					// and for "0" it is hidden, but only while the cart button itself is visible.
					int count = Integer.parseInt(data.toString());
					number.setText(String.valueOf(count));
					if(btnCart.getVisibility() == View.VISIBLE){
						if(count>0){
							number.setVisibility(View.VISIBLE);
						}else{
							number.setVisibility(View.GONE);
						}
					}
				}
	
				@Override
				public void onFailure(String strMsg, Exception error) {
					showShortToast(strMsg);
				}
	
				@Override
				public void onError(String strMsg, Exception error) {
					showShortToast(strMsg);
				}
	
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
	
				}
			});
		}
	}
	/**
	 * An empty message falls back to the default loading text. A single dialog is reused, and it
	 * is dismissed before showing again so that only one is ever on screen.
	 */
	public void showProgressDialog(String msg) {
		if(StrUtil.isEmpty(msg)){
			msg=mProgressMessage;
		}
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

	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
	}
	/**
	 * 显示短时间的Toast
	 * 
	 * @param pResId
	 *            String文件ID
	 */
	public void showShortToast(int pResId) {
		showShortToast(getString(pResId));
	}

	public void showShortToast(String pMsg) {
		// Empty or null messages are dropped without showing anything.
		if (!StrUtil.isEmpty(pMsg)) {
			Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Called by the page script on a web view thread; all state changes are posted to mHandler so
	 * they run on the main thread.
	 */
	@JavascriptInterface
    public void initParam(final String param_userId,final String param_productId,final String shopName,final String shopId,final String param_zttxDealerId,final String salePrice,final String share_title,final String share_content,final String share_imageUrl,final String share_actionUrl){
        //执行需要在主线程中的操作
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            	userId = param_userId;
            	product.productId = param_productId;
            	product.productImage = share_imageUrl;
            	product.productPrice = salePrice;
            	product.productTitle = share_title;
            	product.shopId = shopId;
            	product.zttxDealerId = param_zttxDealerId;
            	product.shopName = shopName;
            	
            	shareTitle = share_title;
            	shareContent = share_content;
            	shareImageUrl = share_imageUrl;
            	shareActionUrl = share_actionUrl;
            	
            	// The action buttons appear only for a product id of exactly 32 characters; an
            	// empty id, or one of 10 characters, hides them.
            	if(!StrUtil.isEmpty(product.productId) && product.productId.length() == 32){
					setOperateBtnVisible(View.VISIBLE);
				}else{
					setOperateBtnVisible(View.GONE);
				}
            }
        });
    }
}
