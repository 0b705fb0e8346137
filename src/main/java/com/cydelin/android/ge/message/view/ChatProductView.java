/*
 * Displays a product card from a chat message, with photo, title, price and two buttons, and
 * routes taps to the cart, an audio purchase or the product detail screen. onFinishInflate sets up
 * the buttons once by app flavor: in the YG app the first button adds to cart and the audio buy
 * button is shown; otherwise the first button opens details and the second is hidden. initView
 * stores the message and a shop id, which onClick reads later.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MProductItem;
import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.entity.OrderProductAttr;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;

public class ChatProductView extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private ImageView productImg;
	private TextView productDescribe;
	private TextView productPrice;
	private ArrayList<OrderProductAttr> orderProductAttrList;
	private Button productShoppingCar;
	private Button productAudioBuy;
	private Msg msg;
	/**
	 * When this equals the product's shop id, buying is refused with toast_buy_yourself; null
	 * skips that check.
	 */
	private String wShopId;

	public ChatProductView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ChatProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		productImg = (ImageView)findViewById(R.id.product_image);
		productDescribe = (TextView)findViewById(R.id.product_describeTextView);
		productPrice = (TextView)findViewById(R.id.product_priceTextView);
		productShoppingCar = (Button)findViewById(R.id.product_shopping_car);
		productAudioBuy = (Button)findViewById(R.id.product_audio_buy);
		if (BaseApp.getInstance().isYGApp()) {
			productShoppingCar.setText("加入购物车");
			productAudioBuy.setVisibility(View.VISIBLE);
		} else {
			productShoppingCar.setText("查看详情");
			productAudioBuy.setVisibility(View.GONE);
		}
	}

	/**
	 * With a null attachment nothing is bound and no listeners are set. An empty photo falls back
	 * to the default picture; otherwise getImageUrl resolves it to a full URL, loaded with a color
	 * placeholder. The price is formatted through the product_price resource.
	 */
	public void initView(Msg msg, String wShopId) {
		this.msg = msg;
		this.wShopId = wShopId;
		MProductItem mProduct = (MProductItem)msg.getAttachObj();
		if (mProduct != null) {
			if(!StrUtil.isEmpty(mProduct.getPhoto())){
				UrlImageManeger.loadImg(productImg, BaseApp.getInstance().getImageUrl(mProduct.getPhoto()), R.color.color_listItemTimeText);
			}else{
				productImg.setImageResource(R.drawable.ic_pic_default);
			}
			productDescribe.setText(mProduct.getTitle());
			productPrice.setText(String.format(context.getResources().getString(R.string.product_price), mProduct.getPrice()));
			setOnClickListener(this);
			productShoppingCar.setOnClickListener(this);
			productAudioBuy.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		MProductItem mProduct = (MProductItem)msg.getAttachObj();
		// Dispatch by id: the first button, the audio buy button, and any other id, such as the
		// card itself, which opens the detail screen.
		if (v.getId() == R.id.product_shopping_car) {
			// 加入购物车
			if (BaseApp.getInstance().isYGApp()) {
				if (wShopId != null && wShopId.equals(mProduct.getShopId())) {
					((BaseActivity) context).showShortToast(R.string.toast_buy_yourself);
				} else {
					// With no interfaceBridge the tap is ignored. An empty price is sent as "0",
					// so a blank price string becomes 0 in the OrderProduct.
					if (BaseApp.getInstance().interfaceBridge != null) {
						OrderProduct orderProduct = new OrderProduct();
						orderProduct.productId = mProduct.getProductId();
						orderProduct.productImage = mProduct.getPhoto();
						orderProduct.productPrice = StrUtil.isEmpty(mProduct.getPrice()) ? String.valueOf(0) : mProduct.getPrice();
						orderProduct.productTitle = mProduct.getTitle();
						orderProduct.shopId = mProduct.getShopId();
						orderProduct.shopName = mProduct.getShopName();
						BaseApp.getInstance().interfaceBridge.addCart((BaseActivity) context, orderProduct);
					}
				}
			} else {
				// Outside the YG app this button opens product details, matching the label set in
				// onFinishInflate.
				BaseApp.getInstance().startWShopProductDetailAct(context, mProduct.getProductId(), mProduct.getShopId());
			}
		}else if (v.getId() == R.id.product_audio_buy) {
			// 音频购买
			if (wShopId != null && wShopId.equals(mProduct.getShopId())) {
				((BaseActivity) context).showShortToast(R.string.toast_buy_yourself);
			} else {
				// Also passes the product's dealer id; nothing happens without a bridge.
				if (BaseApp.getInstance().interfaceBridge != null) {
					BaseApp.getInstance().interfaceBridge.audioBuy((BaseActivity) context, mProduct.getProductId(), mProduct.getShopId() , mProduct.getZttxDealerId());
				}
			}
		} else {
			BaseApp.getInstance().startWShopProductDetailAct(context, mProduct.getProductId(), mProduct.getShopId());
		}
	}

}
