/*
 * Lets a seller change an order's freight and per-item discounts. The OrderDetailResponse from the
 * "obj" extra is edited in place: the watchers write typed values into its order and items,
 * calculateTotal recomputes the new total from them, and the two maps record which fields are
 * rejected or changed. The button sends the edited order through SmartShopApi only when no
 * discount is rejected and at least one value differs from what was first shown; the success
 * callback returns the server's reply as the result.
 */
package com.cydelin.android.smartshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.smartshop.entity.SmartShopOrderDetail;
import com.cydelin.android.smartshop.entity.SmartShopOrderItem;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.http.bean.OrderDetailResponse;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmartShopChangePriceActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView operateButton;
	
	SmartShopOrderDetail orderDetail;
	
	OrderDetailResponse orderDetailResponse;
	
	private TextView payNumText;

	private TextView payContentText;
	
	EditText freightEdit;
	
	private TextView buyerText;
	
	private TextView buyerAddressText;
	
	private TextView buyerMobileText;
	
	/**
	 * Keyed by each item's refrenceId; true while that item's typed discount is rejected, and the
	 * entry stays true until valid text replaces it.
	 */
	Map<String, Boolean> discountErrors = new HashMap<String, Boolean>();
	
	/**
	 * Keyed by item refrenceId plus "freight"; true when the field's text differs from the text it
	 * was first filled with, which is held in the field's tag.
	 */
	Map<String, Boolean> priceChanged = new HashMap<String, Boolean>();
	
	@Override
	public void initTitleBar() {
		setTitle("修改价格");
		
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null,
				null, null);
		
		setRightTextVisible(View.GONE);
	}

	@Override
	public void onRightClick() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.smart_shop_change_price);
		
		loadOrderDetail();
		// loadOrderDetail finishes the screen when no order was passed; stopping here keeps
		// initViews from reading a null orderDetail.
		if (isFinishing()) {
			return;
		}
		
		initViews();
	}
	
	private void loadOrderDetail() {
		orderDetailResponse = (OrderDetailResponse)this.getIntent().getSerializableExtra("obj");
		if(orderDetailResponse == null) {
			this.finish();
			return;
		}
		
		this.orderDetail = orderDetailResponse.getObject();
	}
	
	private void initViews() {
		payNumText = (TextView) findViewById(R.id.pay_num);
		payContentText = (TextView) findViewById(R.id.pay_content);
		
		operateButton = (TextView) findViewById(R.id.operate_btn);
		operateButton.setBackgroundColor(this.getResources().getColor(R.color.light_green));
		operateButton.setOnClickListener(this);
		
		freightEdit = (EditText) findViewById(R.id.transport_edit);
		String freight = orderDetail.getShopOrder().getNewFreight();
		BigDecimal freightDecimal = new BigDecimal(0);
		if(!StrUtil.isEmpty(freight)) {
			freightDecimal = new BigDecimal(freight);
		}
		// The field shows only the integer part, so "12.50" becomes "12"; the tag keeps that same
		// text, and the watcher counts the freight as changed only when the typed text differs
		// from it.
		freightEdit.setText(freightDecimal.toBigInteger().toString());
		freightEdit.setTag(freightDecimal.toBigInteger().toString());
		// The watcher is added after setText and setTag, so filling the field does not mark the
		// freight as changed or recompute the total.
		freightEdit.addTextChangedListener(new FreightTextWatcher(this));
		
		buyerText = (TextView) findViewById(R.id.order_buyer);
		buyerText.setText(orderDetail.getShopOrder().getShipName());
		
		buyerAddressText = (TextView) findViewById(R.id.order_buyer_address);
		buyerAddressText.setText(orderDetail.getShopOrder().getShipAddress());
		
		buyerMobileText = (TextView) findViewById(R.id.order_buyer_mobile);
		buyerMobileText.setText(orderDetail.getShopOrder().getShipMobile());
		
		buildProductItems();
		
		calculateTotal();
	}
	
	/**
	 * 计算总价格
	 */
	final void calculateTotal() {
		// New total = sum of price × quantity + freight − sum of discounts, with empty strings
		// read as 0. Example: items 10 × 2 with discount 3 and 5 × 1 with none, freight 8: 25 + 8
		// − 3 = 30.
		ArrayList<SmartShopOrderItem> ordersList = orderDetail.getOrdersList();
		
		//运费
		BigDecimal freight = new BigDecimal(0);
		
		if(!StrUtil.isEmpty(orderDetail.getShopOrder().getNewFreight())) {
			freight = new BigDecimal(orderDetail.getShopOrder().getNewFreight());
		}
		
		// The detail text starts from the order's stored totalPrice, not from the sum computed
		// below, and appends only the parts above zero.
		BigDecimal originPrice = new BigDecimal(0);
		
		if(!StrUtil.isEmpty(orderDetail.getShopOrder().getTotalPrice())) {
			originPrice = new BigDecimal(orderDetail.getShopOrder().getTotalPrice()); 
		}
		
		// With no items nothing is recomputed, so the labels and the stored new total stay as they
		// were.
		if(ordersList != null && ordersList.size() > 0){
			BigDecimal sumPrice = new BigDecimal(0);
			BigDecimal favourablePrice = new BigDecimal(0);
			for (int i = 0; i < ordersList.size(); i++) {
				SmartShopOrderItem smartShopOrderItem = ordersList.get(i);
				
				BigDecimal price = new BigDecimal(0);
				
				if(!StrUtil.isEmpty(smartShopOrderItem.getPrice())) {
					price = new BigDecimal(smartShopOrderItem.getPrice());
				}
				
				BigDecimal discount = new BigDecimal(0);
				
				if(!StrUtil.isEmpty(smartShopOrderItem.getPrivilege())) {
					discount = new BigDecimal(smartShopOrderItem.getPrivilege());
				}
				
				favourablePrice = favourablePrice.add(discount);
				sumPrice = sumPrice.add(price.multiply(new BigDecimal(smartShopOrderItem.getQuantity())));
			}
			
			// The result is also written into the order, which is the object submitPrice sends.
			BigDecimal totalPrice = sumPrice.add(freight).subtract(favourablePrice);
			
			//更新订单的新总价
			orderDetail.getShopOrder().setNewTotalPrice(totalPrice.toString());
			
			payNumText.setText(totalPrice.toString());
			
			String text = originPrice.toString();
			
			// compareTo returns 1 only for a value above zero, so a zero freight or zero discount
			// adds nothing; e.g. totalPrice "30", freight 8, discounts 3 give "30+8(运费)-3(优惠)".
			if(freight.compareTo(BigDecimal.ZERO) == 1) {
				text += "+" + freight + "(运费)";
			}
			
			if(favourablePrice.compareTo(BigDecimal.ZERO) == 1) {
				text += "-" + favourablePrice + "(优惠)";
			}
			payContentText.setText(text);
		}
	}
	
	
	/**
	 * 创建商品订单列表
	 */
	private void buildProductItems() {
		ArrayList<SmartShopOrderItem> ordersList = orderDetail.getOrdersList();
		
		if(ordersList != null && ordersList.size() > 0){
			LinearLayout productLayout = (LinearLayout) findViewById(R.id.product_items_layout);
			
			for(int i=0; i<ordersList.size(); i++) {
				View view;
				// Each order item gets its own inflated row, added to product_items_layout in list
				// order.
				view = LayoutInflater.from(this).inflate(R.layout.smart_shop_order_product_item, null);
				
				SmartShopOrderItem smartShopOrderItem = ordersList.get(i);
				
				ImageView productImage = (ImageView) view.findViewById(R.id.product_img);
				productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				TextView productName = ((TextView) view.findViewById(R.id.product_name));
				TextView productPrice = (TextView) view.findViewById(R.id.product_price);
				TextView productNumber = (TextView) view.findViewById(R.id.product_number);
				TextView productAttr = (TextView) view.findViewById(R.id.product_attr);
				
				TextView productOriginalPrice = (TextView) view.findViewById(R.id.product_original_price);
				EditText discountEdit = (EditText) view.findViewById(R.id.edit_discount);
				
				UrlImageManeger.displayImage(productImage, GGApplication.getInstance().getImageUrl(smartShopOrderItem.getProductImage()), R.drawable.ic_pic_default);
				productName.setText(smartShopOrderItem.getProductTitle());
				productPrice.setText(String.format(this.getString(R.string.product_price),smartShopOrderItem.getPrice()));
				productNumber.setText(String.format(this.getString(R.string.product_num),String.valueOf(smartShopOrderItem.getQuantity())));
				
				String attrbuteText = "";
				// Attributes are joined with ";" and the leading separator is then dropped, so
				// ["red", "XL"] gives ";red;XL" and then "red;XL".
				for(String attrbute : smartShopOrderItem.getAttrbute()) {
					attrbuteText = attrbuteText + ";" + attrbute;
				}
				productAttr.setText(attrbuteText.replaceFirst(";", ""));
				
				//优惠
				discountEdit.setText(smartShopOrderItem.getPrivilege());
				// The tag keeps the discount first shown so its watcher can tell whether the
				// item's discount has changed; the watcher is attached only after both are set.
				discountEdit.setTag(smartShopOrderItem.getPrivilege());
				discountEdit.addTextChangedListener(new DiscountTextWatcher(this, discountEdit, smartShopOrderItem));
				
				
				
				BigDecimal originPrice = new BigDecimal(0);
				
				if(!StrUtil.isEmpty(smartShopOrderItem.getPrice())) {
					originPrice = new BigDecimal(smartShopOrderItem.getPrice());
				}
				
				// The original price shown is price × quantity, e.g. "9.90" × 3 = 29.70; the
				// discount watcher checks against the same product.
				BigDecimal itemOriginPrice = originPrice.multiply(new BigDecimal(smartShopOrderItem.getQuantity()));
				
				productOriginalPrice.setText(String.format(this.getString(R.string.product_original_price), itemOriginPrice.toString()));
				
				productLayout.addView(view);
			}
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operate_btn:
			
			// Rejected discounts block the submit first; only when none is rejected does an
			// unchanged form get the no-change message instead of a request.
			if(discountErrors.containsValue(true)) {
				this.showShortToast("输入错误,优惠必须小于原价");
			}else {
				if(priceChanged.containsValue(true)) {
					submitPrice();
				}else {
					this.showShortToast("价格没有发生变化！请确认...");
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	private void submitPrice() {
		// The progress dialog opened here is closed by ChangePriceCallback on success.
		showProgressDialog();
		SmartShopApi.changeOrderPrice(orderDetail, new ChangePriceCallback(this));
	}


	/** The freight as typed is the order's new freight; the total follows. Empty is no freight. */
	static class FreightTextWatcher implements TextWatcher {
		private final SmartShopChangePriceActivity activity;

		FreightTextWatcher(SmartShopChangePriceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Empty text is stored as "0", so calculateTotal still sees a number; the change flag
			// compares the raw text with the tag.
			activity.orderDetail.getShopOrder().setNewFreight(StrUtil.isEmpty(text) ? "0" : text);
			activity.priceChanged.put("freight", !text.equals(activity.freightEdit.getTag()));
			activity.calculateTotal();
		}
	}

	/**
	 * An item's discount as typed: it must stay below the item's original price (price ×
	 * quantity), else the item is marked in error and keeps its last discount. Empty is none.
	 */
	static class DiscountTextWatcher implements TextWatcher {
		private final SmartShopChangePriceActivity activity;
		private final EditText edit;
		private final SmartShopOrderItem item;

		DiscountTextWatcher(SmartShopChangePriceActivity activity, EditText edit, SmartShopOrderItem item) {
			this.activity = activity;
			this.edit = edit;
			this.item = item;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			BigDecimal price = StrUtil.isEmpty(item.getPrice()) ? BigDecimal.ZERO : new BigDecimal(item.getPrice());
			boolean error;
			try {
				BigDecimal discount = StrUtil.isEmpty(text) ? BigDecimal.ZERO : new BigDecimal(text);
				// Only a positive discount can fail: it must be below price × quantity, e.g. price
				// 10 and quantity 2 reject "20" and accept "19.99"; text that BigDecimal cannot
				// parse is also an error.
				error = discount.signum() > 0 && discount.compareTo(price.multiply(new BigDecimal(item.getQuantity()))) >= 0;
			} catch (NumberFormatException e) {
				error = true;
			}
			activity.discountErrors.put(item.getRefrenceId(), error);
			if (error) {
				edit.setError("优惠必须小于原价");
				// Returning here leaves the item's last accepted discount and the shown total
				// unchanged, while the error map entry keeps the button blocked.
				return;
			}
			// Empty text is stored as "0" so the total can parse it.
			item.setPrivilege(StrUtil.isEmpty(text) ? "0" : text);
			activity.priceChanged.put(item.getRefrenceId(), !text.equals(edit.getTag()));
			activity.calculateTotal();
		}
	}

	/** The changed order goes back to the order screen, which shows it. */
	static class ChangePriceCallback extends SmartShopApi.Callback<SmartShopChangePriceActivity> {
		ChangePriceCallback(SmartShopChangePriceActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(Object data) {
			screen.closeProgressDialog();
			// The reply goes back under "obj", the same key this screen read its order from.
			screen.setResult(RESULT_OK, new Intent().putExtra("obj", (OrderDetailResponse) data));
			screen.finish();
		}
	}
}
