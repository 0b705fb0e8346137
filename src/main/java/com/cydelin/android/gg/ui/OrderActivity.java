/*
 * Builds an order-confirmation screen from the OrderProduct list in the launching Intent. It shows
 * the product rows with totals, a delivery address, an optional text or voice remark and a payment
 * choice, then submits the order. All choices collect in the single orderInfo field, which
 * submitOrder sends through HttpApi.createOrder; on success the new order's detail is requested
 * and the screen closes. onCreate must run initViews before loadAddress, and voice-recording
 * callbacks reach this class once onStart registers it with the shared AudioPlayer.
 */
package com.cydelin.android.gg.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.entity.DeliveryAddress;
import com.cydelin.android.gg.entity.MAudio;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.entity.OrderInfo;
import com.cydelin.android.gg.entity.OrderProduct;
import com.cydelin.android.gg.entity.ShopInfo;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.http.ResultJsonHandler;
import com.cydelin.android.gg.ui.audio.AudioPlayer;
import com.cydelin.android.gg.ui.audio.SessionCallback;
import com.cydelin.android.gg.ui.widget.ChatAudioView;
import com.cydelin.android.gg.ui.widget.TipDialog;
import com.cydelin.android.gg.ui.widget.picker.EditTextEx;
import com.cydelin.android.gg.ui.widget.picker.KeyboardUtil;
import com.cydelin.android.gg.util.ImageUtil;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements View.OnClickListener, SessionCallback {
	private TextView nameText, addressText, phoneText, shopNameText, timeText, remarksText, delete1Text, delete2Text;
	private LinearLayout noAddressLayout, addressLayout, productLayout;
	private RadioGroup paymentGroup;
	private RelativeLayout audioViewLayout, remarksLayout1, remarksLayout2,audioRecordGuide;
	private LinearLayout inputLayout;
	private ChatAudioView audioView;
	private LinearLayout bottomLayout;
	private ImageButton voiceModeButton,keyboardModeButton,sendButton;
	private EditTextEx msgInput;
	private TextView payNum, payContent,confirmText;
	private Button voiceButton;
	private LinearLayout voiceLayout;
	
	/**
	 * Shop id from the "wshopId" extra; loadShopInfo uses it both to request shop info and to open
	 * the shop page.
	 */
	private String shopId;
	/**
	 * Holds everything submitted: items from the Intent, the address, the payType set by the radio
	 * group, and at most one remark kind (text or audio).
	 */
	OrderInfo orderInfo;
	ContactDao contactDao;
	/**
	 * Shared player from AudioPlayer.getInstance(); onStart sets this activity as its callback and
	 * onPause stops it.
	 */
	AudioPlayer chatStateManager;
	
	/**
	 * Wraps a finished recording in an MAudio, puts its JSON into an outgoing (direct 1) AUDIO
	 * Msg, and binds it to audioView so the remark plays like a chat bubble.
	 */
	private void sendAudioRemark(String path, String length) {
		MAudio audio = new MAudio();
		audio.fileName = FileUtil.getFileName(path);
		audio.filePath = path;
		audio.length = length;

		Msg msg = new Msg();
		msg.setDirect(1);
		msg.setMessageType(MessageType.AUDIO);
		msg.setAttachstr(JSON.toJSONString(audio));
		audioView.bindMessage(msg, new MContact(), "", "");
		// The listener returns false, so a long press on the remark bubble is reported as not
		// handled.
		audioView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		showRemarks(true, true);

		// A voice remark replaces any text remark; sendTextRemark does the reverse, so submitOrder
		// never sees both set.
		orderInfo.remark = null;
		orderInfo.remarkAudio = audio.filePath;
		orderInfo.audioLength = audio.length;
	}
	
	/**
	 * Switches the bottom bar to keyboard mode; shouldOpen decides whether the soft keyboard is
	 * also raised.
	 */
	private void showTextInput(boolean shouldOpen) {
		voiceModeButton.setVisibility(View.VISIBLE);
		keyboardModeButton.setVisibility(View.GONE);
		inputLayout.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
		if(shouldOpen){
			KeyboardUtil.showKeyboard(msgInput);
		}
	}

	/**
	 * With a remark, shows the text panel (remarksLayout1) or the audio panel (remarksLayout2) and
	 * hides the input bar. Without one, hides both panels and brings the bar back, and isAudio is
	 * then ignored.
	 */
	private void showRemarks(boolean withRemarks, boolean isAudio) {
		if (withRemarks) {
			if (isAudio) {
				remarksLayout2.setVisibility(View.VISIBLE);
			} else {
				remarksLayout1.setVisibility(View.VISIBLE);
			}
			bottomLayout.setVisibility(View.GONE);
		} else {
			remarksLayout1.setVisibility(View.GONE);
			remarksLayout2.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the recording guide and adds it full screen on top of the content; initViews later
	 * reassigns audioRecordGuide through findViewById.
	 */
	private void addAudioGuide(){
		audioRecordGuide = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.audio_record_guide_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(audioRecordGuide, params);
	}

	/**
	 * Called with the order number createOrder returned. On success the fetched detail is not used
	 * and the screen just finishes; on failure the server message is shown and the screen stays
	 * open.
	 */
	private void requestOrder(final String orderId) {
		HttpApi.getOrderDetail(orderId, false, new ResultJsonHandler<OrderInfo>() {
			@Override
			public void onCompleted(OrderInfo t, int errorCode, String errorMessage) {
				super.onCompleted(t, errorCode, errorMessage);
				if (errorCode == HttpApi.CODE_SUCCESS) {
					finish();
				} else {
					showMessage(errorMessage);
				}
			}
		});
	}
	
	
	@Override
	public void showTitle() {
		setTitleBar(resUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightVisibility(View.GONE);
		setTitleText("确认订单");
	}

	/**
	 * Missing extras end the activity here, and onCreate checks isFinishing so loadAddress is
	 * skipped. "obj" carries the products and "wshopId" the shop.
	 */
	@SuppressWarnings("unchecked")
	private void initViews() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		orderInfo = new OrderInfo();
		orderInfo.items = extras.getParcelableArrayList("obj");
		shopId = getIntent().getStringExtra("wshopId");
		
		audioRecordGuide = (RelativeLayout)findViewById(R.id.audioRecordGuide);
		audioRecordGuide.setVisibility(View.VISIBLE);
		audioRecordGuide.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.name);
		addressText = (TextView) findViewById(R.id.address);
		phoneText = (TextView) findViewById(R.id.phone);
		shopNameText = (TextView) findViewById(R.id.shopName);
		shopNameText.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.time);
		productLayout = (LinearLayout) findViewById(R.id.productLayout);
		noAddressLayout = (LinearLayout) findViewById(R.id.noAddressLayout);
		addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
		noAddressLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		paymentGroup = (RadioGroup) findViewById(R.id.payment_radiogroup);
		// Maps each radio id to an OrderInfo pay type; until a radio is checked, payType keeps
		// whatever OrderInfo starts with.
		paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					orderInfo.payType = OrderInfo.PAY_TYPE_WEB;
					break;
				case R.id.radio2:
					orderInfo.payType = OrderInfo.PAY_TYPE_ARRIVE;
					break;
				case R.id.radio3:
					orderInfo.payType = OrderInfo.PAY_TYPE_FACE;
					break;
				}
			}
		});
		
		audioView = (ChatAudioView) findViewById(R.id.audioView);
		remarksText = (TextView) findViewById(R.id.remarksText);
		delete1Text = (TextView) findViewById(R.id.delete1);
		delete1Text.setOnClickListener(this);
		delete2Text = (TextView) findViewById(R.id.delete2);
		delete2Text.setOnClickListener(this);
		remarksLayout1 = (RelativeLayout) findViewById(R.id.remarksLayout1);
		remarksLayout2 = (RelativeLayout) findViewById(R.id.remarksLayout2);
		bottomLayout = (LinearLayout) findViewById(R.id.act_chat_anniu_bottom);
		voiceModeButton = (ImageButton) findViewById(R.id.act_chat_setmode_voice_btn);
		keyboardModeButton = (ImageButton)findViewById(R.id.act_chat_setmode_keyboard_btn);
		voiceButton = (Button)findViewById(R.id.voice_btn);
		sendButton = (ImageButton)findViewById(R.id.act_chat_send_btn);
		sendButton.setOnClickListener(this);
		msgInput = (EditTextEx)findViewById(R.id.act_chat_msgInput);
		inputLayout = (LinearLayout)findViewById(R.id.act_chat_layout_input);
		audioViewLayout = (RelativeLayout)findViewById(R.id.audioViewLayout);
		voiceLayout = (LinearLayout)findViewById(R.id.act_chat_layout_voice);
		voiceModeButton.setOnClickListener(this);
		keyboardModeButton.setOnClickListener(this);
		// Only swaps the button's pressed and normal background. Returning false leaves the event
		// unconsumed, so the button's other touch handling still runs.
		voiceButton.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()){
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
						break;
				}
				return false;
			}
		});
		payNum = (TextView)findViewById(R.id.pay_num);
		payContent = (TextView)findViewById(R.id.pay_content);
		confirmText = (TextView)findViewById(R.id.confirm);
		confirmText.setOnClickListener(this);
		
		// The player is only fetched here; it is registered as callback in onStart, which runs
		// after onCreate.
		chatStateManager = AudioPlayer.getInstance();
		contactDao = new ContactDao(GGApplication.getInstance());
		showProducts();
	}

	/**
	 * Looks for an address in order: the stored default, then the first stored address, then the
	 * server. A server address is saved locally before use; on a server error the address views
	 * are left as they were.
	 */
	private void loadAddress() {
		orderInfo.address = contactDao.getDefaultAddress();
		if (orderInfo.address == null) {
			orderInfo.address = contactDao.getFirstAddress();
		}
		if (orderInfo.address == null) {
			showLoading();
			// 暂时从网上取一个收货地址
			HttpApi.getDeliveryAddress(new ResultJsonHandler<DeliveryAddress>() {
				@Override
				public void onCompleted(final DeliveryAddress address, int errorCode, String errorMessage) {
					super.onCompleted(address, errorCode, errorMessage);
					dismissLoading();
					if (errorCode != HttpApi.CODE_SUCCESS) {
						return;
					}
					contactDao.saveAddress(address);
					if (address != null) {
						orderInfo.address = address;
					}
					refreshAddress();
				}
			});
			// Returning here means refreshAddress runs only from the network callback on this
			// path.
			return;
		}

		refreshAddress();
	}

	/**
	 * Shows either the "no address" row or the filled address row. The address line is
	 * getAddressPrefix() followed by the street text.
	 */
	final void refreshAddress() {
		if (orderInfo.address == null) {
			noAddressLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
		} else {
			noAddressLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			nameText.setText(orderInfo.address.deliveryUser);
			addressText.setText(orderInfo.address.getAddressPrefix() + orderInfo.address.address);
			phoneText.setText(orderInfo.address.mobile);
		}
	}

	/**
	 * Shop name and time come from the first item only. For each item, subtotal = quantity × unit
	 * price and freight = quantity × per-unit freight, with an empty string counted as zero.
	 * Example: 2 at "19.90" with freight "5" and 1 at "10.00" with no freight give goods 49.80 and
	 * freight 10, so payNum shows 59.80 and payContent shows "49.80+10(运费)".
	 */
	private void showProducts() {
		ArrayList<OrderProduct> products = orderInfo.items;
		if (products == null || products.size() <= 0) {
			shopNameText.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
			return;
		}
		shopNameText.setText(products.get(0).shopName);
		timeText.setText(DateUtil.getStringByFormat(products.get(0).createTime, DateUtil.dateFormatYMDHMS));
		// 商品总价(不含运费)
		BigDecimal _total_prices = new BigDecimal(0);;
		// 本商品总价格
		BigDecimal _total_price = new BigDecimal(0);;
		// 本商品运费
		BigDecimal _freight = new BigDecimal(0);
		// 运费总价
		BigDecimal _total_freight = new BigDecimal(0);
		
		for (int i = 0; i < products.size(); i++) {
			final OrderProduct op = products.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.act_order_product, null);
			RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.product_layout);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView num = (TextView) view.findViewById(R.id.num);
			TextView attr = (TextView) view.findViewById(R.id.attr);
			
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开商品详情
					GGApplication.getInstance().openProductDetail(OrderActivity.this, op.productId);
				}
			});
			
			ImageUtil.displayImage(image, GGApplication.getInstance().getImageUrl(op.productImage));
			
			title.setText(op.productTitle);
			price.setText(String.format(getString(R.string.product_price), op.productPrice));
			num.setText("x" + op.productNum);
			
			// BigDecimal keeps currency sums exact instead of accumulating binary floating-point
			// rounding.
			_total_price = new BigDecimal(op.productNum);
			if (StrUtil.isEmpty(op.productPrice)){
				_total_price = _total_price.multiply( new BigDecimal(0) );
			}else{
				_total_price = _total_price.multiply( new BigDecimal(op.productPrice) );			
			}

			_freight = new BigDecimal(op.productNum);
			if (StrUtil.isEmpty(op.freight)){
				_freight = _freight.multiply( new BigDecimal(0) );
			}else{
				_freight = _freight.multiply( new BigDecimal(op.freight) );
			}

			_total_prices = _total_prices.add(_total_price);
			_total_freight = _total_freight.add(_freight);
			
			// Joins attributes with a full-width "；" and drops the leading one: ["Red","XL"]
			// becomes "；Red；XL" and then "Red；XL"; an empty list gives "".
			String ats = "";
			for (String at : op.getAttrbute()) {
				ats += "；" + at;
			}
			ats = ats.replaceFirst("；", "");
			attr.setText(ats);
			
			// A 1px gray divider with 5dp top and bottom margins goes before every row except the
			// first.
			if (i > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				TextView line = new TextView(OrderActivity.this);
				line.setBackgroundColor(resUtil.getColor(R.color.gray));
				params.setMargins(0, AppUtil.dip2px(5.0F), 0, AppUtil.dip2px(5.0F));
				productLayout.addView(line,params);
			}
			productLayout.addView(view);
		}
		
		payNum.setText(_total_prices.add(_total_freight).toString());//待付款最终价钱
		String content = _total_prices.toString();
		// compareTo returns 1 only when the freight is strictly positive. Otherwise the text is
		// only the free-shipping label, without the goods subtotal.
		if(_total_freight.compareTo(BigDecimal.ZERO) == 1){//运费大于0
			content =content + "+" +_total_freight + "(运费)";
		}else{
			content ="(包邮)";//运费小于0 或者等于0
		}
		payContent.setText(content);
	}

	/**
	 * Looks up the seller by the first item's userId. From the local store it opens chat at once
	 * and starts loadShopInfo. Otherwise the contact is fetched first and saved, then the same two
	 * steps run; loadShopInfo's callback later dismisses the loading dialog.
	 */
	private void openShop() {
		String userId = orderInfo.items.get(0).userId;
		final ContactDao dao = new ContactDao(GGApplication.getInstance());
		MContact mContact = dao.getContact(userId);
		
		if (mContact == null) {
			showLoading(null);
			HttpApi.getContactInfo(userId, new ResultJsonHandler<MContact>() {
				@Override
				public void onCompleted(MContact contact, int errorCode, String errorMessage) {
					super.onCompleted(contact, errorCode, errorMessage);
					if (errorCode == HttpApi.CODE_SUCCESS && contact.wshopId != null) {
						// 存数据库
						dao.saveContact(contact);
						// 打开店铺信息
						loadShopInfo();
						GGApplication.getInstance().openChat(OrderActivity.this, contact.getCode(), true);
					}else{
						dismissLoading();
					}
				}
			});
		}else{
			// 打开店铺信息
			loadShopInfo();
			// 打开会话
			GGApplication.getInstance().openChat(this, mContact.getCode(), true);
		}
	}

	/**
	 * Needs an address. When there is no remark and at least one product has no attributes, the
	 * first attempt builds a TipDialog suggesting a voice remark and stops. Its button dismisses
	 * it and calls submitOrder again, which skips the tip because voiceTipShown is now true.
	 */
	private void submitOrder() {
		if (orderInfo.address == null) {
			showToast(R.string.toast_no_address);
			return;
		}
		// 所有商品都有attrbute 就不提示语音备注
		if (orderInfo.items != null && TextUtils.isEmpty(orderInfo.remark) && TextUtils.isEmpty(orderInfo.remarkAudio)) {
			boolean hasNoAttrbute = false; 
			for (OrderProduct product : orderInfo.items){
				if(product.getAttrbute().size() == 0){
					hasNoAttrbute = true;
					break;
				}
			}
			if(hasNoAttrbute){
			if (!voiceTipShown) {
				voiceTipShown = true;
				final TipDialog dialog = new TipDialog(this);
				dialog.setMessage("您可以语音备注您想要的颜色，尺码哦~");
				dialog.setButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						submitOrder();
					}
				});
				return;
			}
			}
		}

		showLoading();		
		// On success the returned order number goes to requestOrder, which finishes the screen
		// once the detail request succeeds.
		HttpApi.createOrder(orderInfo, new ResultJsonHandler<String>() {
			@Override
			public void onCompleted(String orderNo, int errorCode, String errorMessage) {
				super.onCompleted(orderNo, errorCode, errorMessage);
				dismissLoading();
				if (errorCode == HttpApi.CODE_SUCCESS) {
					OrderActivity.this.requestOrder(orderNo);
				} else {
					showMessage(errorMessage);
				}
			}
		});
	}

	/**
	 * Blank input is ignored. A text remark replaces any audio remark, and the input field is not
	 * cleared.
	 */
	private void sendTextRemark() {
		String tox = AppUtil.getInputText(msgInput);
		if (TextUtils.isEmpty(tox)) {
			return;
		}
		showRemarks(true, false);
		remarksText.setText(tox);

		orderInfo.remark = tox;
		orderInfo.remarkAudio = null;
	}

	/**
	 * Per-instance flag, so the remark tip is offered at most once for each time this screen is
	 * opened.
	 */
	private boolean voiceTipShown = false;
	
	@Override
	public void onRecordFailed(String message) {
		showMessage(message);
	}

	@Override
	public void onRecordFinished(String remarkAudio, float audioLength) {
		sendAudioRemark(remarkAudio, String.valueOf((int)audioLength));
		voiceButton.setText(resUtil.getString(R.string.voice_record_btn_normal_text));
		voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
	}

	/**
	 * Mirror of showTextInput: shows the hold-to-record button and hides the soft keyboard.
	 */
	public void showVoiceInput() {
		voiceModeButton.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.VISIBLE);
		KeyboardUtil.hideKeyboard(msgInput);//隐藏软键盘
	}
	
	/**
	 * Falls back to loadingText when msg is empty. The dialog is created once, cannot be
	 * cancelled, and is reused; dismissLoading runs before it is shown again.
	 */
	@Override
	public void showLoading(String msg) {
		String thisMessage = loadingText;
		if (!StrUtil.isEmpty(msg)) {
			thisMessage = msg;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		dismissLoading();
		progressDialog.setMessage(thisMessage);
		progressDialog.show();
	}

	/**
	 * On success opens the shop page for shopId and closes this screen; on failure only the
	 * loading dialog is dismissed.
	 */
	final void loadShopInfo() {
		HttpApi.getShopInfo(shopId, 1, new ResultJsonHandler<ShopInfo>() {
			@Override
			public void onCompleted(ShopInfo t, int errorCode, String errorMessage) {
				super.onCompleted(t, errorCode, errorMessage);
				dismissLoading();
				if (errorCode == HttpApi.CODE_SUCCESS) {
					GGApplication.getInstance().openShop(OrderActivity.this, shopId, 1);
					finish();
				} else {
					return;
				}

			}
		});
	}
	
	/**
	 * setContentLayout must come before addAudioGuide and initViews so the views exist. The guide
	 * stays visible only while the application flag says it is needed, and the flag is cleared so
	 * it shows once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_order);
		addAudioGuide();
		initViews();
		if (isFinishing()) {
			return;
		}
		loadAddress();
		if(GGApplication.getInstance().isAudioGuideNeeded()){
			GGApplication.getInstance().setAudioGuideNeeded(false);
			audioRecordGuide.setVisibility(View.VISIBLE);
		}else{
			audioRecordGuide.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		chatStateManager.stop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		chatStateManager.setCallback((SessionCallback) this);
	}

	/**
	 * Request code 1 carries the address screen's result; cancelled results are ignored. A
	 * DeliveryAddress in "obj" is applied directly; missing data or a missing address falls back
	 * to loadAddress.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (data == null) {
				loadAddress();
			} else {
				DeliveryAddress address = (DeliveryAddress) data.getSerializableExtra("obj");
				if (address != null) {
					orderInfo.address = address;
					refreshAddress();
				} else {
					loadAddress();
				}
			}
			break;
		}
	}

	/**
	 * Both address rows open the add-address screen when none is set, and the address list
	 * otherwise. Both delete buttons clear both remark fields and restore the input bar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_chat_setmode_voice_btn:
			showVoiceInput();
			break;
		case R.id.act_chat_setmode_keyboard_btn:
			showTextInput(true);
			break;
		case R.id.noAddressLayout:
		case R.id.addressLayout:
			if (orderInfo.address == null) {
				GGApplication.getInstance().openAddAddress(this, 1, 1);
			} else {
				GGApplication.getInstance().openAddressList(this, 1, 1);
			}
			break;
		case R.id.shopName:
			openShop();
			break;
		case R.id.delete1:
			orderInfo.remark = null;
			orderInfo.remarkAudio = null;
			showRemarks(false, false);
			break;
		case R.id.delete2:
			orderInfo.remark = null;
			orderInfo.remarkAudio = null;
			showRemarks(false, true);
			break;
		case R.id.act_chat_send_btn:
			sendTextRemark();
			break;
		case R.id.confirm:
			submitOrder();
			break;
		case R.id.audioRecordGuide:
			audioRecordGuide.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Recording state callbacks only change the record button's label and background; cancel looks
	 * the same as normal.
	 */
	@Override
	public void onRecordPressed() {
		voiceButton.setText(resUtil.getString(R.string.voice_record_btn_pressed_text));
		voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
	}

	@Override
	public void onRecordNormal() {
		voiceButton.setText(resUtil.getString(R.string.voice_record_btn_normal_text));
		voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
	}

	@Override
	public void onRecordCancel() {
		voiceButton.setText(resUtil.getString(R.string.voice_record_btn_normal_text));
		voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
	}

	@Override
	public void onNoop() {
	}
	
}
