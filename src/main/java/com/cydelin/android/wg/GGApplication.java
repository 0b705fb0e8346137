/*
 * Serves as the app's Application object: it keeps single values in shared preferences, starts
 * many screens and services through explicit Intents, and runs the two-step logout. Screens are
 * opened by building an Intent whose extras use keys such as obj, extra, keyword and url_link, so
 * the receiving activity must read the same key with the same type. onCreate installs YGBridge,
 * which calls back into logoutForced, startMainActTab1, previewWebView, startToShareInfo and
 * startShopInfoAct. The scan-store part lazily creates one UploadManager, loads it from StoreDao
 * and starts PoiService; the other parts only open their screens.
 */
package com.cydelin.android.wg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.EMCallBack;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.entity.RealShop;
import com.cydelin.android.ge.favorite.ui.CollectActivity;
import com.cydelin.android.ge.message.ui.MsgDateListActivity;
import com.cydelin.android.ge.message.ui.MsgMeetListActivity;
import com.cydelin.android.ge.user.ui.PersonalInfoActivity;
import com.cydelin.android.ge.user.ui.PersonalQRCodeActivity;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.CommonLog;
import com.cydelin.android.utils.LogFactory;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.yg.download.DownloadTask;
import com.cydelin.android.yg.entity.OrderPayment;
import com.cydelin.android.yg.entity.ShareInfo;
import com.cydelin.android.yg.entity.SmartShopOrder;
import com.cydelin.android.yg.explore.ui.SeekAppActivity;
import com.cydelin.android.yg.friend.ui.AddFriendsActivity;
import com.cydelin.android.yg.home.ui.MainActivity;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.SeekAppListResponse;
import com.cydelin.android.yg.login.ui.GetValidCodeActivity;
import com.cydelin.android.yg.login.ui.LoadingActivity;
import com.cydelin.android.yg.login.ui.TelLoginActivity;
import com.cydelin.android.yg.login.ui.TelRegisterActivity;
import com.cydelin.android.yg.order.ui.CheckOrderPriceActivity;
import com.cydelin.android.yg.order.ui.OrderActivity;
import com.cydelin.android.yg.order.ui.OrderDoneActivity;
import com.cydelin.android.yg.profile.ui.BindMobileActivity;
import com.cydelin.android.yg.profile.ui.FriendBlackListActivity;
import com.cydelin.android.yg.profile.ui.MySettingActivity;
import com.cydelin.android.yg.profile.ui.SetPasswordActivity;
import com.cydelin.android.yg.profile.ui.SettingAboutActivity;
import com.cydelin.android.yg.profile.ui.ShareInfoActivity;
import com.cydelin.android.yg.service.DownloadApkService;
import com.cydelin.android.yg.shop.ui.RealShopInfoActivity;
import com.cydelin.android.yg.shop.ui.SearchShopListActivity;
import com.cydelin.android.yg.shop.ui.ShopInfoActivity;
import com.cydelin.android.yg.shopping.ui.ProductFilterActivity;
import com.cydelin.android.yg.shopping.ui.ScanQCodeActivity;
import com.cydelin.android.yg.webview.OrderPaymentActivity;
import com.cydelin.android.yg.webview.XWebviewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Relies on inherited members that are not declared here: the static app, interfaceBridge,
 * hxSDKHelper, createFloder, getLoginAccount, getUserCode, getSharedPreferencesFileName and
 * clearUserPassword.
 */
public class GGApplication extends BaseApp {

	/**
	 * One shared logger tagged yg; initStoreModule writes its database errors here.
	 */
	public final static CommonLog logger = LogFactory.createLog("yg");

	// 获取全局变量
	public static GGApplication getInstance() {
		// Casts the inherited static app; the cast only succeeds when the running application
		// object is a GGApplication, otherwise it throws ClassCastException.
		return (GGApplication) app;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set only after super.onCreate has run; from then on, code that goes through
		// interfaceBridge reaches YGBridge.
		interfaceBridge = new YGBridge();

	}

	public File getShareDir() {
		// The share folder is made with true as createFloder's second argument, where getPicDir
		// passes false.
		return createFloder(getString(R.string.share_path), true);
	}

	@Override
	public File getPicDir() {
		return createFloder(getString(R.string.pic_path), false);
	}

	public void saveFirstOpenOrder(boolean firstOpenOrder) {
		// Stored under first_open_order in the default preferences; getFirstOpenOrder reads true
		// until this has written false.
		SettingHelper.setEditor(getApplicationContext(), "first_open_order", firstOpenOrder);
	}

	public boolean getFirstOpenOrder() {
		return SettingHelper.getSharedPreferences(this, "first_open_order", true);
	}

	public void saveAccountChangeState(boolean accountChanged){
		SettingHelper.setEditor(this.getApplicationContext(), "preference_account_change", accountChanged);
	}

	public boolean getAccountChangeState(){
		// Defaults to false, so an install that never saved the flag reports no account change.
		boolean accountChange = SettingHelper.getSharedPreferences(this, "preference_account_change", false);
	    return accountChange;
	}

	public void saveMeetIsNotRemindOption(boolean isNotRemind){
		// Unlike the other settings here, this flag goes to the file named by
		// getSharedPreferencesFileName, so getMeetIsNotRemindOption must read that same file or it
		// only sees the false default.
		SettingHelper.setEditor(this.getApplicationContext(), getSharedPreferencesFileName(), "meet_isNotRemind", isNotRemind);
	}

	public boolean getMeetIsNotRemindOption(){
		boolean isNotRemind = SettingHelper.getSharedPreferences(this, getSharedPreferencesFileName(), "meet_isNotRemind", false);
		return isNotRemind;
	}


	public void logout() {
		// The server logout and the IM logout below start one after the other without waiting for
		// each other; the HTTP callback ignores every outcome, so the local teardown depends only
		// on the EMCallBack.
		GGHttpApi.logout(getLoginAccount(), new ClientCallback() {

			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String error, Exception exception) {

			}

			@Override
			public void onError(String error, Exception exception) {

			}
		});
		// onSuccess and onError do the same work, so the user lands on the login screen whether or
		// not the IM logout succeeded.
		hxSDKHelper.logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				GGApplication.getInstance().clearUserPassword();
				// The current activity is read before finishAllActivity, so an Activity object is
				// still in hand to serve as the Context for startLoginAct and
				// NotificationUtil.clear.
				Activity currentActivity = AppManager.getAppManager().currentActivity();
				AppManager.getAppManager().finishAllActivity();

				GGApplication.getInstance().startLoginAct(currentActivity);
				NotificationUtil.clear(currentActivity);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				GGApplication.getInstance().clearUserPassword();
				Activity currentActivity = AppManager.getAppManager().currentActivity();
				AppManager.getAppManager().finishAllActivity();
				GGApplication.getInstance().startLoginAct(currentActivity);
				NotificationUtil.clear(currentActivity);
			}
		});

	}

	/**
	 * Same teardown as logout, but the login screen is opened through startLoginActForced so that
	 * it receives the status value.
	 */
	public void logoutForced(final int status) {
		GGHttpApi.logout(getLoginAccount(), new ClientCallback() {

			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String error, Exception exception) {

			}

			@Override
			public void onError(String error, Exception exception) {

			}
		});
		hxSDKHelper.logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				GGApplication.getInstance().clearUserPassword();
				Activity currentActivity = AppManager.getAppManager().currentActivity();
				AppManager.getAppManager().finishAllActivity();

				// status is the final parameter captured by this anonymous callback; it is passed
				// on unchanged.
				GGApplication.getInstance().startLoginActForced(currentActivity, status);
				NotificationUtil.clear(currentActivity);
			}

			@Override
			public void onProgress(int progress, String message) {

			}

			@Override
			public void onError(int code, String message) {
				GGApplication.getInstance().clearUserPassword();
				Activity currentActivity = AppManager.getAppManager().currentActivity();
				AppManager.getAppManager().finishAllActivity();
				GGApplication.getInstance().startLoginActForced(currentActivity, status);
				NotificationUtil.clear(currentActivity);
			}

		});

	}

	public void startLoginAct(Context context) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; Android refuses to
		// start an activity from a plain application Context without that flag.
		Intent intent = new Intent(context, TelLoginActivity.class);
		context.startActivity(intent);
	}

	public void startLoginActForced(Context context, int status) {
		Intent intent = new Intent(context, TelLoginActivity.class);
		// obj set to true marks the forced case and extra carries the status; TelLoginActivity
		// must read these keys as a boolean and an int.
		intent.putExtra("obj", true);
		intent.putExtra("extra", status);
		context.startActivity(intent);
	}

	public void startRegisterAct(Context context) {
		Intent intent = new Intent(context, TelRegisterActivity.class);
		context.startActivity(intent);
	}
	
	public void startMainActTab1(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// obj is the tab index MainActivity opens; this method passes 0 and startMainActTab3
		// passes 2.
		intent.putExtra("obj", 0);
		context.startActivity(intent);
	}
	
	public void startMainActTab3(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("obj", 2);
		context.startActivity(intent);
	}

	public void startShopInfoAct(Context context, MShop shop) {
		Intent intent = new Intent();
		//前一个参数对应的ShopInfoActivity中的key需要一致
        intent.putExtra("mshop", shop);
		intent.setClass(context, ShopInfoActivity.class);
		context.startActivity(intent);
	}

	public void startProductFilterAct(Context context, int status) {
		Intent intent = new Intent();
		//前一个参数对应的ProductFilterActivity中的key需要一致
		intent.putExtra("obj", status);
		intent.setClass(context, ProductFilterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same as the two-argument overload, but it also sends wshopId under obj; callers of the other
	 * overload leave obj absent.
	 */
	public void startShopInfoAct(Context context, MShop shop, String wshopId) {
		Intent intent = new Intent();
		//前一个参数对应的ShopInfoActivity中的key需要一致
        intent.putExtra("mshop", shop);
		intent.putExtra("obj",wshopId);
		intent.setClass(context, ShopInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Reuses the mshop and obj keys of startShopInfoAct, but the mshop value here is a RealShop.
	 */
	public void startRealShopInfoAct(Context context, RealShop realShop, String wshopId) {
		Intent intent = new Intent();
		//前一个参数对应的RealShopInfoActivity中的key需要一致
		intent.putExtra("mshop", realShop);
		intent.putExtra("obj",wshopId);
		intent.setClass(context, RealShopInfoActivity.class);
		context.startActivity(intent);
	}

	public void startSearchShopListAct(Context context) {
		Intent intent = new Intent();
		// setClass uses the Context only to find the package, so the application itself works
		// here; the caller's context then does the starting, as in the methods below that pass
		// this.
		intent.setClass(this, SearchShopListActivity.class);
		context.startActivity(intent);
	}

	/** The app's product search: one shop's products, or all products when shopId is null. */
	@Override
	public void startSearchProductListAct(Context context, String shopId) {
		Intent intent = new Intent();
		intent.setClass(this, com.cydelin.android.yg.shop.ui.SearchProductListActivity.class);
		// A null shopId is still put under obj; reading it back with getStringExtra yields null
		// either way.
		intent.putExtra("obj", shopId);
		context.startActivity(intent);
	}

	public void startFavoriteAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, CollectActivity.class);
		context.startActivity(intent);
	}
	public void startSettingAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, MySettingActivity.class);
		context.startActivity(intent);
	}

	public void startFriendBlackListAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, FriendBlackListActivity.class);
		context.startActivity(intent);
	}

	public void startBindMobileAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, BindMobileActivity.class);
		context.startActivity(intent);
	}
	public void startSettingAboutAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, SettingAboutActivity.class);
		context.startActivity(intent);
	}
	public void startSetPasswordAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, SetPasswordActivity.class);
		context.startActivity(intent);
	}
	public void startPersonalQRCodeAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, PersonalQRCodeActivity.class);
		context.startActivity(intent);
	}

	public void startOrderAct(Context context, ArrayList<OrderProduct> orderProducts, String wshopId) {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		// The product list travels as a Parcelable ArrayList in a Bundle under obj; putExtras
		// merges that Bundle into the Intent, and wshopId then goes under its own key, so the two
		// values cannot overwrite each other.
		extras.putParcelableArrayList("obj", orderProducts);
		intent.putExtras(extras);
		intent.putExtra("wshopId",wshopId);
		intent.setClass(context, OrderActivity.class);
		context.startActivity(intent);
	}

	public void startOrderDoneAct(Context context,String wshopId, String wmerchantId, SmartShopOrder smartShopOrder, DeliveryAddress address) {
		Intent intent = new Intent();
		// Four values, four keys: wshopId, obj for the merchant id, keyword for the order and
		// extra for the address; OrderDoneActivity must read them by these names.
		intent.putExtra("wshopId",wshopId);
		intent.putExtra("obj", wmerchantId);
		intent.putExtra("keyword", smartShopOrder);
		intent.putExtra("extra",address);
		intent.setClass(context, OrderDoneActivity.class);
		context.startActivity(intent);
	}
	public void startCheckOrderPriceAct(Context context,OrderPayment orderPayment) {
		Intent intent = new Intent();
		intent.putExtra("obj", orderPayment);
		intent.setClass(context, CheckOrderPriceActivity.class);
		context.startActivity(intent);
	}

	public void previewPaymentView(Context context, String  orderId,String url) {
		Intent intent = new Intent();
		// obj holds the order id and url_link the page; previewWebView uses the same url_link key,
		// but its obj holds a boolean instead.
		intent.putExtra("obj", orderId);
		intent.putExtra("url_link", url);
		intent.setClass(context, OrderPaymentActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void previewWebView(Context context, String url, boolean isOrder, String title) {
		Intent intent = new Intent();
		// obj carries isOrder as a boolean and keyword carries the title; startMyCartAct passes an
		// empty title, while YGBridge.startOrderDetail passes null.
		intent.putExtra("obj", isOrder);
		intent.putExtra("keyword", title);
		intent.putExtra("url_link", url);
		intent.setClass(context, XWebviewActivity.class);
		context.startActivity(intent);
	}

	public void startPersonalInfoAct(Context context,Area area) {
		Intent intent = new Intent();
		intent.putExtra("obj", area);
		intent.setClass(context, PersonalInfoActivity.class);
		context.startActivity(intent);
	}

	public void startLoadingAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LoadingActivity.class);
		context.startActivity(intent);
	}

	public void startMyCartAct(Context context) {
		// The cart is a web page: its URL comes from GGHttpApi.getShopCartURL and opens in
		// XWebviewActivity with isOrder false.
		this.previewWebView(context, GGHttpApi.getShopCartURL(), false, "");
	}

	public void startShareInfoAct(Context context) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets this screen be started from a non-Activity Context such as
		// the application; startToShareInfo adds the same flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ShareInfoActivity.class);
		context.startActivity(intent);
	}

	public void startToShareInfo(Context context,ShareInfo shareInfo){
		Intent intent = new Intent();
		// Same as startShareInfoAct plus the ShareInfo under obj; YGBridge.share builds that
		// object.
		intent.putExtra("obj", shareInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ShareInfoActivity.class);
		context.startActivity(intent);
	}

	public void startGetValidCodeAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, GetValidCodeActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void startMsgMeetListAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MsgMeetListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void startMsgDateListAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MsgDateListActivity.class);
		context.startActivity(intent);
	}
	
	public void startMicroAuthAct(Context context, SeekAppListResponse response) {
		Intent intent = new Intent();
		intent.setClass(context, SeekAppActivity.class);
		intent.putExtra("obj", response);
		context.startActivity(intent);
	}
	
	public void startDownloadService(Activity context, DownloadTask task) {
		Intent intent = new Intent();
		intent.setClass(context, DownloadApkService.class);
		intent.putExtra("obj", task);
		// This one is a Service, not an Activity: startService hands the DownloadTask to
		// DownloadApkService under obj.
		context.startService(intent);
	}


	public void saveAdvertisementJson(String advertisements){
		// Stored as raw JSON text; getAdvertisementJson returns an empty string until something is
		// saved, so callers must handle that before parsing.
		SettingHelper.setEditor(getApplicationContext(), "wshop_advertisement", advertisements);
	}

	public String getAdvertisementJson() {
		return SettingHelper.getSharedPreferences(this, "wshop_advertisement", "") ;
	}

	public void saveLocation(String latitude,String longitude){
		// The coordinates are kept as strings under two keys;
		// YGBackgoundManager.loadFollowedShopList sends them back to the server, each one an empty
		// string if never saved.
		SettingHelper.setEditor(getApplicationContext(), "wshop_latitude", latitude);
		SettingHelper.setEditor(getApplicationContext(), "wshop_longitude", longitude);
	}

	public String getLatitude() {
		return SettingHelper.getSharedPreferences(this, "wshop_latitude", "") ;
	}

	public String getLongitude() {
		return SettingHelper.getSharedPreferences(this, "wshop_longitude", "") ;
	}

	/**
	 * Product list, nearby shops and followed shops are three separate JSON caches, each with an
	 * empty-string default.
	 */
	public void saveGGProductListJson(String productListJson) {
		SettingHelper.setEditor(getApplicationContext(), "wshop_productList", productListJson) ;

	}

	public String getGGProductListJson() {
		return SettingHelper.getSharedPreferences(this, "wshop_productList", "") ;
	}

	public void saveSideShopListJson(String shopListJson) {
		SettingHelper.setEditor(getApplicationContext(), "wshop_side_shopList", shopListJson) ;

	}

	public String getSideShopListJson() {
		return SettingHelper.getSharedPreferences(this, "wshop_side_shopList", "") ;
	}

	public void saveFollowedShopListJson(String shopListJson) {
		SettingHelper.setEditor(getApplicationContext(), "wshop_followed_shopList", shopListJson) ;
	}

	public String getFollowedShopListJson() {
		return SettingHelper.getSharedPreferences(this, "wshop_followed_shopList", "") ;
	}



	public void startCaptureAct(Activity context) {
		Intent intent =new Intent();
		// Like startAddFriendsAct, this takes an Activity, so it needs no FLAG_ACTIVITY_NEW_TASK.
		intent.setClass(context, ScanQCodeActivity.class);
		context.startActivity(intent);
	}

	public void startAddFriendsAct(Activity context) {
		Intent intent =new Intent();
		intent.setClass(context, AddFriendsActivity.class);
		context.startActivity(intent);
	}

	// ---- scanstore ----

	private com.cydelin.android.scanstore.upload.UploadManager storeUploadManager;

	/** The scan store's stores that wait for their upload, and the uploads under way. */
	public synchronized com.cydelin.android.scanstore.upload.UploadManager getUploadManager() {
		// Created on the first call only; synchronized keeps two threads from each building their
		// own UploadManager, so every caller shares one instance.
		if (storeUploadManager == null) {
			storeUploadManager = new com.cydelin.android.scanstore.upload.UploadManager();
		}
		return storeUploadManager;
	}

	/** The scan store opens: the user's unsynced stores wait for their upload, and the position is tracked. */
	public void initStoreModule() {
		// A DbException from loading is only logged, so PoiService below still starts even if the
		// stored stores could not be read.
		try {
			getUploadManager().load(new com.cydelin.android.scanstore.db.StoreDao(this));
		} catch (com.cydelin.android.utils.exception.DbException e) {
			logger.e(e.toString());
		}
		// startService on a service that is already running does not create a second copy; it
		// delivers another start command.
		startService(new Intent(this, com.cydelin.android.scanstore.service.PoiService.class));
	}

	/** Seconds between two position fixes of the scan store. */
	public int getLocationInterval() {
		return 30;
	}

	/** The surveyor's number at the back end: the user's code. */
	public int getBusinessId() {
		try {
			// Example: user code 12345 gives 12345; a code with letters, a value beyond the int
			// range, or null makes parseInt throw NumberFormatException, and the result is 0.
			return Integer.parseInt(getUserCode());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The business categories of stores, a JSON object of codes and names, as the back end gave them last. */
	public String getBusinessCategoryJson() {
		// Returns an empty string until saveBusinessCategoryJson has stored a copy.
		return SettingHelper.getSharedPreferences(this, "scanstore_category", "");
	}

	public void saveBusinessCategoryJson(String json) {
		SettingHelper.setEditor(getApplicationContext(), "scanstore_category", json);
	}

	/** A store's surroundings, type and sale model: JSON objects of codes and names. */
	public String getEnvironmentJson() {
		// Unlike the categories, these three lists are fixed string resources in the app and have
		// no save method.
		return getString(R.string.ss_environment_json);
	}

	public String getStoreTypeJson() {
		return getString(R.string.ss_store_type_json);
	}

	public String getSaleModelJson() {
		return getString(R.string.ss_sale_model_json);
	}

	public void removeActivity(Activity activity) {
		// Goes through AppManager, the same manager whose finishAllActivity the logout paths use.
		AppManager.getAppManager().finishActivity(activity);
	}

	/** The scan store's first screen again, above the ones opened from it; it syncs as it comes back, whatever sync says. */
	public void returnToMain(Context context, boolean sync) {
		Intent intent = new Intent(context, com.cydelin.android.scanstore.ui.ScanStoreActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, if ScanStoreActivity is already in the task, the screens
		// above it finish and the existing instance gets the Intent in onNewIntent instead of
		// being created again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/** A new store: its info first. */
	public void startStoreEntry(Context context) {
		context.startActivity(new Intent(context, com.cydelin.android.scanstore.ui.InputStoreInfoActivity.class));
	}

	/** The info of the unsynced store with this uid, to change. */
	public void startModifyStore(Context context, String storeUid) {
		Intent intent = new Intent(context, com.cydelin.android.scanstore.ui.InputStoreInfoActivity.class);
		// storeUid names the store and modify_sign is the literal modify; saveStore and
		// startCompleteStorePics pass the caller's modifySign on under the same key, so the marker
		// carries from screen to screen.
		intent.putExtra("storeUid", storeUid);
		intent.putExtra("modify_sign", "modify");
		context.startActivity(intent);
	}

	/** The store's info is entered: its pictures next. */
	public void saveStore(Context context, com.cydelin.android.scanstore.entity.StoreEntity store, String modifySign) {
		Intent intent = new Intent(context, com.cydelin.android.scanstore.ui.InputStorePicActivity.class);
		// No storeUid is sent here; the whole StoreEntity goes under storeEntity.
		intent.putExtra("storeEntity", store);
		intent.putExtra("modify_sign", modifySign);
		context.startActivity(intent);
	}

	/** The pictures of a store that has joined, to complete. */
	public void startCompleteStorePics(Context context, com.cydelin.android.scanstore.entity.StoreEntity store, String modifySign) {
		Intent intent = new Intent(context, com.cydelin.android.scanstore.ui.InputApprovedStorePicActivity.class);
		intent.putExtra("storeEntity", store);
		intent.putExtra("modify_sign", modifySign);
		context.startActivity(intent);
	}

	/** The stores not uploaded yet; sync uploads them all. */
	public void showUnsyncStoreList(Context context, boolean sync) {
		Intent intent = new Intent(context, com.cydelin.android.scanstore.ui.UnSyncStoreListActivity.class);
		intent.putExtra("sync", sync);
		context.startActivity(intent);
	}

	/** The stores that the surveyor has uploaded; thisMonth goes to the list as its isthisMonthStoreList extra. */
	public void showAllStoreList(Context context, boolean thisMonth) {
		Intent intent = new Intent(context, com.cydelin.android.scanstore.ui.SyncStoreListActivity.class);
		// String.valueOf turns the flag into the text true or false, so SyncStoreListActivity must
		// read it with getStringExtra; getBooleanExtra would not find a boolean.
		intent.putExtra("isthisMonthStoreList", String.valueOf(thisMonth));
		context.startActivity(intent);
	}

	// ---- inspectshop ----

	/**
	 * The live view of one camera: the screen's title (dealer-shop), the camera, the shop's other
	 * cameras and the dealer's modules (what the viewer may do: S_YT pan and tilt, S_YY sound).
	 */
	public void openCamera(Activity context, String shopName, com.cydelin.android.inspectshop.entity.MacsEntity camera,
			ArrayList<com.cydelin.android.inspectshop.entity.MacsEntity> shopCameras,
			ArrayList<com.cydelin.android.inspectshop.entity.ModulesEntity> modules) {
		Intent intent = new Intent(context, com.cydelin.android.inspectshop.ui.InspectShopVideoActivity.class);
		intent.putExtra("obj", shopName);
		// The Parcelable cast picks the putExtra(String, Parcelable) overload for the camera; the
		// two lists go through putParcelableArrayListExtra under extra and ModuleEntity.
		intent.putExtra("macsEntity", (android.os.Parcelable) camera);
		intent.putParcelableArrayListExtra("extra", shopCameras);
		intent.putParcelableArrayListExtra("ModuleEntity", modules);
		context.startActivity(intent);
	}

	// ---- gg ----

	/** The shops of one class around the radar's centre, within its radius. */
	public void startShopRadarList(Context context, double longitude, double latitude, int distance,
			com.cydelin.android.gg.entity.RadarClassifyEntity classifyEntity) {
		Intent intent = new Intent(context, com.cydelin.android.gg.ui.ShopRadarListActivity.class);
		// Longitude and latitude go as doubles and distance as an int, each under its own name, so
		// the list screen must read them with the matching typed getters.
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("distance", distance);
		intent.putExtra("classifyEntity", classifyEntity);
		context.startActivity(intent);
	}
}
