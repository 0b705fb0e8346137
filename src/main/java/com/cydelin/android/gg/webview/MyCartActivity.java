/*
 * Shows the shop-cart web page with a bottom popup menu whose red item clears the cart through
 * GGHttpApi.deleteCart and whose gray item only closes the menu. onCreate stores the cart URL in
 * url, and onStart loads it on every start, so returning to the screen reloads the cart. A
 * successful delete loads the cart URL again. onMessage shows the right-hand menu button only
 * while the reported data names the cart path.
 */
package com.cydelin.android.gg.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.cydelin.android.gg.ui.widget.ActionPopupWindow;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.webview.AbstractWebViewActivity;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

public class MyCartActivity extends AbstractWebViewActivity {

	public void initTitleBar() {
		mLeftText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.back_holo_light),
				null, null, null);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.menu_my), null,
				null, null);
	}

	public void addBottomLayout() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar.setVisibility(View.GONE);
		// Assigned after super.onCreate; onStart runs after onCreate, so url is always set before
		// the first load.
		url = GGHttpApi.getShopCartURL();
	}

	public void onRightClick() {
		// The popup is built on the first click and reused, so each later click toggles the same
		// window.
		if (menuWindow == null) {
			menuWindow = new MorePopupWindow(this, itemsOnClick);
		}
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else
			menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	class MorePopupWindow extends ActionPopupWindow {

		public MorePopupWindow(Activity context, OnClickListener itemsOnClick) {
			super(context, itemsOnClick);
			addRedItem("清空购物车", itemsOnClick);
			addGrayItem("取消", itemsOnClick);
		}
	}

	private final OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Every item closes the menu first; only btn_red acts, and the gray item falls through
			// to default.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_red:
				showProgressDialog("删除中...");
				GGHttpApi.deleteCart(new ClientCallback() {
					public void onProgress(int maximum, int progress) {
					}

					@Override
					public void onSuccess(Object obj) {
						// Each callback path closes the progress dialog so it cannot stay on
						// screen after any outcome.
						closeProgressDialog();
						loadUrl(GGHttpApi.getShopCartURL());
					}

					@Override
					public void onFailure(String errInfo, Exception e) {
						closeProgressDialog();
						showShortToast(errInfo);
					}

					@Override
					public void onError(String errInfo, Exception e) {
						closeProgressDialog();
						showShortToast(errInfo);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Null until the first onRightClick; itemsOnClick only runs from this popup's items, so it is
	 * set by then.
	 */
	MorePopupWindow menuWindow;

	@Override
	public Object onMessage(String id, Object data) {
		// For example, data whose text contains "/wshop/shoping_cart" shows the button, while null
		// data or any other path hides it; the superclass result is returned either way.
		if (data != null && data.toString().contains("/wshop/shoping_cart"))
			mRightText.setVisibility(View.VISIBLE);
		else
			mRightText.setVisibility(View.GONE);
		return super.onMessage(id, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadUrl(url);
	}

}
