/*
 * Chat card for a product message, showing image, title and formatted price, with two buttons and
 * a tap on the card itself. onFinishInflate looks up the child views, so bind works only after
 * inflation from a layout with those ids. bind stores the message and the viewer's shop id, which
 * onClick later uses. Each button shows a toast and stops when the product belongs to that shop;
 * otherwise it shows progress and starts an HTTP request whose callback gets this view and the
 * product. Any other click opens the product page in a web view.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.gg.entity.MProductItem;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.entity.OrderProductAttr;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.util.ImageLoader;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class ChatProductView extends RelativeLayout implements View.OnClickListener {
	Context context;

	private Button shoppingCarButton;
	private Button audioBuyButton;
	private TextView describeView;
	private TextView priceView;
	private ImageView picture;
	private Msg msg;
	/**
	 * Compared with the product's shop id to stop buying from one's own shop; when null, that
	 * check is skipped.
	 */
	private String shopId;
	ArrayList<OrderProductAttr> productAttrs;

	public ChatProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChatProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatProductView(Context context) {
		super(context);
		this.context = context;
	}

	public void bind(final Msg msg, String sid) {
		this.msg = msg;
		this.shopId = sid;
		MProductItem product = (MProductItem) msg.getAttachObj();

		// A null attachment leaves the child views untouched and registers no listeners, so the
		// card does nothing when tapped.
		if (product != null) {
			// An empty photo path shows the no-picture drawable instead of loading an image URL.
			if (!StrUtil.isEmpty(product.getPhoto())) {
				ImageLoader.displayImage(picture, GGApplication.getInstance().getImageUrl(product.getPhoto()));
			} else {
				picture.setImageResource(R.drawable.ic_no_pic);
			}
			describeView.setText(product.getTitle());
			// The product_price string is a format pattern, and the price fills its placeholder.
			priceView.setText(String.format(context.getResources().getString(R.string.product_price), product.getPrice()));
			setOnClickListener(this);
			shoppingCarButton.setOnClickListener(this);
			audioBuyButton.setOnClickListener(this);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// These ids must exist in the inflated layout, since bind uses the fields directly.
		picture = (ImageView) findViewById(R.id.product_image);
		describeView = (TextView) findViewById(R.id.product_describeTextView);
		priceView = (TextView) findViewById(R.id.product_priceTextView);
		shoppingCarButton = (Button) findViewById(R.id.product_shopping_car);
		audioBuyButton = (Button) findViewById(R.id.product_audio_buy);
	}

	@Override
	public void onClick(View v) {
		MProductItem item = (MProductItem) msg.getAttachObj();
		// Only the two button ids are matched; a tap on the card itself falls through to default.
		switch (v.getId()) {
		case R.id.product_shopping_car:
			if (shopId != null && shopId.equals(item.getShopId())) {

				((BaseActivity) context).showToast(R.string.toast_buy_yourself);
				return;
			}
			((BaseActivity) context).showProgressWithText("获取商品属性...");
			HttpApi.getProductAttrs(item.getProductId(), new AttrCallback(this, item));

			break;
		case R.id.product_audio_buy:
			if (shopId != null && shopId.equals(item.getShopId())) {

				((BaseActivity) context).showToast(R.string.toast_buy_yourself);
				return;
			}

			((BaseActivity) context).showProgress();
			HttpApi.getProductBuyInfo(item.getProductId(), new BuyCallback(this, item));
			break;
		default:
			// The picture size is appended as a picSize query parameter to the full URL, e.g. base
			// URL + "?picSize=" + the app's picture size.
			String uri = GGApplication.getInstance().getFullUrl(item.getUrl()) + "?picSize=" + GGApplication.getInstance().getPicSize();
			GGApplication.getInstance().openWeb(context, uri, false, null);
			break;
		}
	}
}
