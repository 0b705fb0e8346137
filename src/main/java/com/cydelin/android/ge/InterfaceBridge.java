package com.cydelin.android.ge;

import android.app.Activity;

import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.ge.wshop.ui.WShopProductDetailActivity;

/**
 * What the shared screens ask of the app that hosts them (BaseApp.interfaceBridge): logout,
 * navigation, sharing and the cart.
 */
public interface InterfaceBridge {

	void forceLogout(int status);

	void startMainMessageTab(Activity context);

	void startOrderDetail(Activity context, String orderId);

	void share(WShopProductDetailActivity context, String title, String content, String imageUrl,
			String actionUrl, String productId);

	void startShopInfoAct(Activity context, WShopListEntity shopEntity);

	void addCart(Activity context, OrderProduct orderProduct);

	void audioBuy(Activity activity, String productId, String shopId, String zttxDealerId);
}
