/*
 * Implements InterfaceBridge by forwarding each request to GGApplication or GGHttpApi.
 * forceLogout, startMainMessageTab, startOrderDetail and share only pick the right GGApplication
 * method, while startShopInfoAct first checks the local MDao cache. addCart and audioBuy share one
 * pattern: show a progress dialog and fetch the product detail, then either show an attribute
 * popup at the bottom of the screen, or close the dialog and show the error as a toast. The three
 * private helpers reach the dialog and toast only on a BaseActivity or a
 * WShopProductDetailActivity; for any other Activity they do nothing.
 */
package com.cydelin.android.wg;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.InterfaceBridge;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.entity.ProductDetail;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.ge.wshop.ui.WShopProductDetailActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.yg.entity.ShareInfo;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.widget.ProductAttrPopupWindow;
import com.cydelin.android.yg.widget.ProductAttrWhenAudioBuyPopupWindow;

public class YGBridge implements InterfaceBridge {
	
	@Override
	public void forceLogout(int status) {
		// status goes straight to logoutForced, which hands it to the login screen.
		GGApplication.getInstance().logoutForced(status);
	}

	@Override
	public void startMainMessageTab(Activity context) {
		GGApplication.getInstance().startMainActTab1(context);
	}

	@Override
	public void startOrderDetail(Activity context, String orderId) {
		// Order details open in XWebviewActivity with isOrder false and a null title.
		GGApplication.getInstance().previewWebView(context,
				GGHttpApi.getMyOrderDetailURL(orderId), false, null);
	}

	@Override
	public void share(WShopProductDetailActivity context, String title,
			String content, String imageUrl, String actionUrl, String productId) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setActionUrl(actionUrl);
		shareInfo.setContent(content);
		shareInfo.setImageUrl(imageUrl);
		shareInfo.setProductId(productId);
		shareInfo.setTitle(title);

	    GGApplication.getInstance().startToShareInfo(context, shareInfo);
	}

	@Override
	public void startShopInfoAct(Activity context, WShopListEntity shopEntity) {
		// A shop already in the local MDao cache opens with attention 1; otherwise it is built
		// from the list entity with no cached base and gets attention 0. The lookup runs on the
		// calling thread.
		MDao dao = new MDao(GGApplication.getInstance());
		MShop shop = dao.findMShop(shopEntity.refrenceId);
		if (shop != null){
			shop.setAttention(1);
		}else {
			shop = shopEntity.toMShop(null);
			shop.setAttention(0);
		}
		GGApplication.getInstance().startShopInfoAct(context, shop);
	}

	@Override
	public void addCart(final Activity context, final OrderProduct orderProduct) {
		//获取商品属性名称列表
		showProgressDialog(context, "获取商品属性...");
		GGHttpApi.productDetail(orderProduct.productId, orderProduct.zttxDealerId, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				closeProgressDialog(context);
				ProductDetail productDetail = (ProductDetail) data;
				// orderProduct.shopId goes to the popup, while productId and zttxDealerId only
				// select the detail fetched above.
				ProductAttrPopupWindow prWindow = new ProductAttrPopupWindow(context, productDetail, orderProduct.shopId);
				// The decor's content view is the anchor whose window token showAtLocation needs;
				// bottom and centre-horizontal gravity with zero offsets place the popup centred
				// on the bottom edge.
				prWindow.showAtLocation((View) context.getWindow().getDecorView().
						findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String error, Exception exception) {
				// Failure and error are handled alike: the dialog closes first, then the error
				// text is shown.
				closeProgressDialog(context);
				showShortToast(context, error);
			}

			@Override
			public void onError(String error, Exception exception) {
				closeProgressDialog(context);
				showShortToast(context, error);
			}
		});
	}

	@Override
	public void audioBuy(final Activity activity, String productId, final String shopId, String zttxDealerId) {
		//获取商品属性名称列表
		showProgressDialog(activity, "获取商品属性...");
		// Same flow as addCart, but it takes loose arguments and shows the audio-buy popup;
		// activity and shopId are final so that the callback can use them.
		GGHttpApi.productDetail(productId, zttxDealerId, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				closeProgressDialog(activity);
				ProductDetail productDetail = (ProductDetail) data;
				ProductAttrWhenAudioBuyPopupWindow prWindow = new ProductAttrWhenAudioBuyPopupWindow(activity, productDetail, shopId);
				prWindow.showAtLocation((View) activity.getWindow().getDecorView().
						findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String error, Exception exception) {
				closeProgressDialog(activity);
				showShortToast(activity, error);
			}

			@Override
			public void onError(String error, Exception exception) {
				closeProgressDialog(activity);
				showShortToast(activity, error);
			}
		});
	}

	private void showProgressDialog(Activity context,String msg) {
		// BaseActivity is checked first; an Activity of neither type gets no dialog, and
		// closeProgressDialog and showShortToast skip it the same way.
		if (context instanceof BaseActivity){
			((BaseActivity) context).showProgressDialog(msg);
		} else if (context instanceof WShopProductDetailActivity){
			((WShopProductDetailActivity) context).showProgressDialog(msg);
		}
	}

	private void closeProgressDialog(Activity context) {
		if (context instanceof BaseActivity){
			((BaseActivity) context).closeProgressDialog();
		} else if (context instanceof WShopProductDetailActivity){
			((WShopProductDetailActivity) context).closeProgressDialog();
		}
	}

	private void showShortToast(Activity context, String msg) {
		if (context instanceof BaseActivity){
			((BaseActivity) context).showShortToast(msg);
		} else if (context instanceof WShopProductDetailActivity){
			((WShopProductDetailActivity) context).showShortToast(msg);
		}
	}

}
