/*
 * Lets the user review and submit an order built from the products passed in the launching intent,
 * then sends it either to cash-on-delivery confirmation or to online payment. onCreate builds the
 * views, lists the products with a computed total, and finds a delivery address in the local
 * database or, failing that, on the server. The user may attach either a text remark or a recorded
 * voice remark. VoiceManager reports recording events back through the listener methods, and the
 * remark is stored on the shared orderInfo object. Submitting sends orderInfo to the server and,
 * for online payment, makes a second payment request before closing the screen.
 */
package com.cydelin.android.yg.order.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.entity.MAudio;
import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.ge.message.view.ChatAudioView;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.PickerUtility;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.yg.entity.OrderInfo;
import com.cydelin.android.yg.entity.OrderPayment;
import com.cydelin.android.yg.entity.SmartShopOrder;
import com.cydelin.android.yg.http.GGHttpApi;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 订单确认项
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener,
        VoiceManager.IVoiceRecordListener {

    private TextView buyerName, buyerAddress, buyerPhone, shopName, orderTime;
    private LinearLayout productLayout, noAddressLayout, addressLayout,
            createRemaksLayout;
    private RadioGroup paymentGroup;
    private TextView totlePriceText, totlePriceDesc, confirm;
    /**
     * Order being assembled: the view callbacks fill in items, address, payment type and remark,
     * and confirmOrder sends it as a whole.
     */
    private OrderInfo orderInfo;
    /**
     * Request code for both the add-address and the choose-address screens; onActivityResult
     * handles their results the same way.
     */
    public static final int REQUESTCODE = 1;
    /**
     * Set once the missing-attribute reminder has fired, so the next confirm goes straight to
     * submission.
     */
    private boolean ignoreFlag = false;

    private TextView remarks;
    private RelativeLayout remarksLayout1, remarksLayout2;
    private TextView delete1, delete2;
    private RelativeLayout audioRecordGuide;
    /**
     * Local database access used for delivery addresses; chat() creates its own instance.
     */
    private MDao mDao;
    /**
     * Shop id from the intent extra "wshopId", used only by askCount.
     */
    private String wShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_order);
        // Adds the guide overlay before initView looks up R.id.audioRecordGuide.
        addAudioRecordLayout();
        initView();
        // Needs orderInfo, which initView creates, so these calls must run in this order.
        findAddress();
        // The guide overlay is shown only on the first visit. The flag is cleared at once, so
        // later opens hide the overlay and override the VISIBLE set in initView.
        boolean isFirstOpen = GGApplication.getInstance().getFirstOpenOrder();
        if (isFirstOpen) {
            GGApplication.getInstance().saveFirstOpenOrder(false);
            audioRecordGuide.setVisibility(View.VISIBLE);
        } else {
            audioRecordGuide.setVisibility(View.GONE);
        }
    }

    /**
     * 添加语音引导布局
     */
    private void addAudioRecordLayout() {
        // Inflated without a parent and added over the whole content area with MATCH_PARENT in
        // both directions, so it covers the screen until it is tapped.
        audioRecordGuide = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.audio_record_guide_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(audioRecordGuide, params);
    }

    private void initView() {
        // Products arrive as a parcelable list under "obj"; the product rows and the total both
        // depend on it.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        }
        orderInfo = new OrderInfo();
        orderInfo.items = bundle
                .getParcelableArrayList("obj");
        wShopId = getIntent().getStringExtra("wshopId");
        audioRecordGuide = (RelativeLayout) findViewById(R.id.audioRecordGuide);
        audioRecordGuide.setVisibility(View.VISIBLE);
        audioRecordGuide.setOnClickListener(this);
        buyerName = (TextView) findViewById(R.id.name);
        buyerAddress = (TextView) findViewById(R.id.address);
        buyerPhone = (TextView) findViewById(R.id.phone);
        shopName = (TextView) findViewById(R.id.shopName);
        shopName.setOnClickListener(this);
        orderTime = (TextView) findViewById(R.id.time);
        productLayout = (LinearLayout) findViewById(R.id.productLayout);
        noAddressLayout = (LinearLayout) findViewById(R.id.noAddressLayout);
        addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
        noAddressLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        paymentGroup = (RadioGroup) findViewById(R.id.payment_radiogroup);
        paymentGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the chosen radio button to the payment type sent to the server: 2
                        // for pay on delivery, 1 for online payment. confirmOrder branches on
                        // these same values.
                        switch (checkedId) {
                        case R.id.payment_sendhome:
                            orderInfo.paymentType = 2;
                            break;
                        case R.id.payment_online:
                            orderInfo.paymentType = 1;
                            break;
                        default:
                            break;
                        }
                    }
                });
        audioView = (ChatAudioView) findViewById(R.id.audioView);
        remarks = (TextView) findViewById(R.id.remarksText);
        delete1 = (TextView) findViewById(R.id.delete1);
        delete1.setOnClickListener(this);
        delete2 = (TextView) findViewById(R.id.delete2);
        delete2.setOnClickListener(this);
        remarksLayout1 = (RelativeLayout) findViewById(R.id.remarksLayout1);
        remarksLayout2 = (RelativeLayout) findViewById(R.id.remarksLayout2);
        // Bottom input bar from the shared chat resources. It is hidden while a remark is shown
        // and reappears when the remark is deleted.
        createRemaksLayout = (LinearLayout) findViewById(com.cydelin.android.ge.R.id.act_chat_anniu_bottom);
        mSetMode_voice = (ImageButton) findViewById(R.id.act_chat_setmode_voice_btn);
        mSetMode_keyboard = (ImageButton) findViewById(R.id.act_chat_setmode_keyboard_btn);
        mVoice = (Button) findViewById(R.id.voice_btn);
        mSend = (ImageButton) findViewById(R.id.act_chat_send_btn);
        mSend.setOnClickListener(this);
        mMessageEditText = (EditText) findViewById(R.id.act_chat_msgInput);
        mLayout_inputMessage = (LinearLayout) findViewById(R.id.act_chat_layout_input);
        audioViewLayout = (RelativeLayout) findViewById(R.id.audioViewLayout);
        mLayout_voice = (LinearLayout) findViewById(R.id.act_chat_layout_voice);
        mSetMode_voice.setOnClickListener(this);
        mSetMode_keyboard.setOnClickListener(this);
        // Recording is driven by touch gestures on this button rather than by clicks.
        mVoice.setOnTouchListener(new VoiceBtnTouchListener());
        totlePriceText = (TextView) findViewById(R.id.pay_num);
        totlePriceDesc = (TextView) findViewById(R.id.pay_content);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        mVoiceManager = VoiceManager.getInstance();
        mDao = new MDao(GGApplication.getInstance());
        // Runs after all views are bound, because it fills shopName, orderTime and the total
        // views.
        appendProductLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this screen for recording callbacks each time it becomes visible, because the
        // VoiceManager instance comes from getInstance.
        mVoiceManager.setmVoiceRecordListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any remark playback when the screen leaves the foreground.
        mVoiceManager.stopVoicePlayOnActivityPaused();
    }

    /**
     * Looks for the delivery address in this order: the stored default, then the most recent
     * stored one, then a server fetch. The fetched result is saved locally and queried again with
     * the same two lookups. Every path ends in appendAddressLayout, so the address section is
     * refreshed even when the fetch fails and the address stays null.
     */
    private void findAddress() {
        orderInfo.address = mDao.findDefaultDeliveryAddress();
        if (orderInfo.address == null) {
            orderInfo.address = mDao.findRecentDeliveryAddress();
        }
        if (orderInfo.address == null) {// 调用接口获取地址
            showProgressDialog();
            GGHttpApi.findAllDelivery(new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    ArrayList<DeliveryAddress> addressList = (ArrayList<DeliveryAddress>) data;
                    // Saved first so the default and recent queries below can choose from the
                    // fetched list.
                    mDao.saveDeliveryAddress(addressList);// 网络获取的数据先保存下来
                    orderInfo.address = mDao.findDefaultDeliveryAddress();
                    if (orderInfo.address == null) {
                        orderInfo.address = mDao.findRecentDeliveryAddress();
                    }
                    appendAddressLayout();
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    closeProgressDialog();
                    appendAddressLayout();
                }

                @Override
                public void onError(String msg, Exception e) {
                    closeProgressDialog();
                    appendAddressLayout();
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }
            });
        } else {
            appendAddressLayout();
        }
    }

    /**
     * Shows the empty-address prompt when no address is set. Otherwise it fills in the name, the
     * full address (prefix plus street line) and the phone. Both layouts open the address screens
     * when clicked.
     */
    private void appendAddressLayout() {
        if (orderInfo.address == null) {
            noAddressLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            noAddressLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            buyerName.setText(orderInfo.address.deliveryUser);
            buyerAddress.setText(orderInfo.address.getAddressPrefix()
                    + orderInfo.address.address);
            buyerPhone.setText(orderInfo.address.mobile);
        }
    }

    /**
     * Builds one row per product and sums the prices with BigDecimal, so no floating-point
     * rounding enters the total. Shop name and order time come from the first item only. Freight
     * is charged per unit: price "12.50" with quantity 2 and freight "3" adds 25.00 to the goods
     * total and 6 to the freight total, giving 31.00 overall.
     */
    private void appendProductLayout() {
        final ArrayList<OrderProduct> orderItems = orderInfo.items;
        if (orderItems != null && orderItems.size() > 0) {
            shopName.setText(orderItems.get(0).shopName);
            orderTime.setText(DateUtil.getStringByFormat(
                    orderItems.get(0).createTime, DateUtil.dateFormatYMDHMS));
            BigDecimal newTotalPrice = new BigDecimal(0);
            BigDecimal newTotalFreight = new BigDecimal(0);
            BigDecimal totlePayment = new BigDecimal(0);
            for (int i = 0; i < orderItems.size(); i++) {
                final OrderProduct item = orderItems.get(i);
                View view = LayoutInflater.from(this).inflate(
                        R.layout.act_order_product, null);
                RelativeLayout productItemLayout = (RelativeLayout) view
                        .findViewById(R.id.product_layout);
                ImageView productImg = (ImageView) view
                        .findViewById(R.id.image);
                productImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView productTitle = (TextView) view.findViewById(R.id.title);
                TextView productPrice = (TextView) view.findViewById(R.id.price);
                TextView productNum = (TextView) view.findViewById(R.id.num);
                TextView productAttr = (TextView) view.findViewById(R.id.attr);

                // Tapping a row opens that product's detail screen in its shop.
                productItemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GGApplication.getInstance()
                                .startWShopProductDetailAct(OrderActivity.this,
                                        item.productId, item.shopId);
                    }
                });
                String imgUrl = GGApplication.getInstance().getImageUrl(
                        item.productImage);
                UrlImageManeger.loadImg(productImg, imgUrl,
                        R.drawable.touxiang);
                productTitle.setText(item.productTitle);
                productPrice.setText(String.format(
                        getString(R.string.product_price), item.productPrice));
                productNum.setText("x" + item.productNum);

                BigDecimal mProductNum = new BigDecimal(item.productNum);
                BigDecimal mProductPrice = new BigDecimal(0);
                // An empty price or freight string counts as zero and is never passed to the
                // BigDecimal constructor.
                if (!StrUtil.isEmpty(item.productPrice)) {
                    mProductPrice = new BigDecimal(item.productPrice);
                }
                BigDecimal mProductTotalPrice = mProductPrice
                        .multiply(mProductNum);
                BigDecimal mPayment = new BigDecimal(0);
                if (!StrUtil.isEmpty(item.freight)) {
                    mPayment = new BigDecimal(item.freight);
                }
                BigDecimal mProductTotalFreight = mPayment.multiply(mProductNum);
                newTotalPrice = newTotalPrice.add(mProductTotalPrice);
                totlePayment = totlePayment.add(mProductTotalFreight);
                // Joins the attributes with a full-width semicolon and then removes the leading
                // separator, so ["red", "XL"] becomes "red；XL" and an empty list gives an empty
                // string.
                String attr = "";
                for (String str : item.getAttrbute()) {
                    attr = attr + "；" + str;
                }
                productAttr.setText(attr.replaceFirst("；", ""));
                // A one-pixel gray divider with 5dp margins goes between rows, never before the
                // first.
                if (i > 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);// 数值为1的分隔条
                    TextView textView = new TextView(this);
                    textView.setBackgroundColor(res
                            .getColor(com.cydelin.android.ge.R.color.gray));
                    params.setMargins(0, AppUtil.dip2px(5), 0,
                            AppUtil.dip2px(5));// 设置分隔条的上下margin
                    productLayout.addView(textView, params);
                }
                productLayout.addView(view);
            }
            // The shown total is goods plus freight.
            String totalPrice = newTotalPrice.add(totlePayment).toString();
            totlePriceText.setText(totalPrice);
            String priceDetailString = newTotalPrice.toString();
            // compareTo returns 1 only when total freight is above zero. Otherwise the description
            // becomes just "(包邮)" and shows no goods price.
            int pay = totlePayment.compareTo(BigDecimal.ZERO);
            if (pay == 1) {
                priceDetailString = priceDetailString + "+" + totlePayment
                        + "(运费)";
            } else {
                priceDetailString = "(包邮)";
            }
            totlePriceDesc.setText(priceDetailString);
        } else {
            // With no items, the shop name and time are hidden and the totals keep their layout
            // defaults.
            shopName.setVisibility(View.GONE);
            orderTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void initTitleBar() {
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        // The right title-bar action is hidden, so onRightClick does nothing.
        setRightTextVisible(View.GONE);
        setTitle("确认订单");
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.act_chat_setmode_voice_btn:// 语音设置
            showVoiceLayout();
            break;
        case R.id.act_chat_setmode_keyboard_btn:// 键盘设置
            showInputLayout(true);
            break;
        case R.id.act_chat_send_btn:// 备注
            confirmRemarksText();
            break;
        case R.id.confirm:// 确认订单
            confirmOrder();
            break;
        case R.id.noAddressLayout:
        case R.id.addressLayout:
            // With no address, the add-address screen opens; otherwise the address chooser opens.
            // Both return through onActivityResult with REQUESTCODE.
            if (orderInfo.address == null) {
                GGApplication.getInstance().startAddressInfoActForResult(this,
                        1, REQUESTCODE);
            } else {
                GGApplication.getInstance().startAddressActForResult(this, 1,
                        REQUESTCODE);
            }
            break;
        case R.id.shopName:
            chat();
            break;
        // Deleting either remark clears both the text and audio fields and brings back the input
        // bar; the second argument does nothing when hiding.
        case R.id.delete1:
            orderInfo.remark = null;
            orderInfo.remarkAudio = null;
            changeRemarksLayoutVisible(false, false);
            break;
        case R.id.delete2:
            orderInfo.remark = null;
            orderInfo.remarkAudio = null;
            changeRemarksLayoutVisible(false, true);
            break;
        case R.id.audioRecordGuide:
            audioRecordGuide.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * 启动聊天窗口
     */
    private void chat() {
        // The seller is the first product's userId. A cached contact is used directly. Otherwise
        // the user info is fetched, saved as a contact, and the chat opens with its user code. In
        // both paths askCount runs before the chat opens.
        String userId = orderInfo.items.get(0).userId;
        final MDao mDao = new MDao(GGApplication.getInstance());
        MContact mContact = mDao.findMContactByUid(userId);
        if (mContact == null) {
            showProgressDialog(null);
            GGHttpApi.getUserInfoById(userId, new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    UserInfo userInfo = (UserInfo) data;
                    mDao.saveMContact(userInfo.toMContact(null, 0));
                    askCount();
                    GGApplication.getInstance().startMsgAct(OrderActivity.this,
                            userInfo.getUserCode(), true);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    closeProgressDialog();
                    showShortToast(msg);
                }

                @Override
                public void onError(String msg, Exception e) {
                    closeProgressDialog();
                    showShortToast(msg);
                }
            });
        } else {
            askCount();
            GGApplication.getInstance().startMsgAct(this, mContact.getCode(),
                    true);
        }
    }

    /**
     * 确认订单
     */
    private void confirmOrder() {
        // An address is required; without one, only a toast is shown.
        if (orderInfo.address == null) {
            showShortToast(R.string.toast_no_address);
        } else {
            // With no text or voice remark, if any product has no attributes, the first confirm
            // sets ignoreFlag and returns without submitting, pairing this with a reminder that
            // color and size can be given as a voice remark. Any later confirm submits normally.
            if (TextUtils.isEmpty(orderInfo.remark)
                    && TextUtils.isEmpty(orderInfo.remarkAudio)) {
                for (OrderProduct p : orderInfo.items) {
                    if (p.getAttrbute().size() == 0) {
                        if (!ignoreFlag) {
                            ignoreFlag = true;
                            final XAlertDialog dialog = new XAlertDialog(this);
                            dialog.setMessage("您可以语音备注您想要的颜色，尺码哦~");
                            dialog.setNegativeButton("我知道了", new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                    }
                }
            }
            // For online payment the dialog stays open through the payment request and is closed
            // in orderPayment's callbacks.
            showProgressDialog();
            GGHttpApi.confirmOrder(orderInfo, new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    final SmartShopOrder order = (SmartShopOrder) data;
                    // Pay on delivery goes straight to the order-done screen with shop, seller,
                    // created order and address, then closes this screen.
                    if (orderInfo.paymentType == 2) {
                        closeProgressDialog();
                        GGApplication
                                .getInstance()
                                .startOrderDoneAct(OrderActivity.this,
                                        orderInfo.items.get(0).shopId,
                                        orderInfo.items.get(0).userId, order,
                                        orderInfo.address);
                        finish();
                    }
                    if (orderInfo.paymentType == 1) { // 在线支付
                        // Online payment continues with the created order's reference id.
                        orderPayment(order.getRefrenceId());
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onFailure(String msg, Exception e) {
                    closeProgressDialog();
                    showShortToast(msg);
                }

                @Override
                public void onError(String msg, Exception e) {
                    closeProgressDialog();
                    showShortToast(msg);
                }
            });
        }
    }

    /**
     * 订单在线支付
     */
    private void orderPayment(final String orderId) {
        // Requests payment details for the order just created. State 1 opens the price-check
        // screen, and state 2 opens the payment page with its URL; this screen closes in either
        // case. On failure or error the order already exists, so its detail web page is shown
        // before closing.
        GGHttpApi.orderPayment(orderId, false,
                new ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        closeProgressDialog();
                        OrderPayment orderPayment = (OrderPayment) data;
                        if (orderPayment.getState() == 1) {
                            GGApplication
                                    .getInstance()
                                    .startCheckOrderPriceAct(OrderActivity.this,
                                            orderPayment);
                        }
                        if (orderPayment.getState() == 2) {
                            GGApplication
                                    .getInstance()
                                    .previewPaymentView(
                                            OrderActivity.this,
                                            orderPayment.getShopOrder()
                                                    .getRefrenceId(),
                                            orderPayment.getPayUrl());
                        }
                        finish();
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                    }

                    @Override
                    public void onFailure(String msg, Exception e) {
                        closeProgressDialog();
                        showShortToast(msg);
                        String orderDetailUrl = GGHttpApi
                                .getMyOrderDetailURL(orderId);
                        GGApplication
                                .getInstance()
                                .previewWebView(OrderActivity.this, orderDetailUrl,
                                        false, null);
                        finish();
                    }

                    @Override
                    public void onError(String msg, Exception e) {
                        closeProgressDialog();
                        showShortToast(msg);
                        String orderDetailUrl = GGHttpApi
                                .getMyOrderDetailURL(orderId);
                        GGApplication
                                .getInstance()
                                .previewWebView(OrderActivity.this, orderDetailUrl,
                                        false, null);
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled address screen leaves the current
        // address in place.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
            case REQUESTCODE:
                // 选择地址返回
                if (data != null) {
                    // A returned address is used directly. If none comes back, the lookup runs
                    // again, which can pick up an address the user just added.
                    DeliveryAddress address = (DeliveryAddress) data
                            .getSerializableExtra("obj");
                    if (address != null) {
                        orderInfo.address = address;
                        appendAddressLayout();
                    } else {
                        findAddress();
                    }
                } else {
                    findAddress();
                }
                break;
            }
    }

    // ------------------ 语音部分-------------------

    private VoiceManager mVoiceManager;// 音频操作类
    private Button mVoice;// 语音按钮
    private ChatAudioView audioView;// 音频控件
    private RelativeLayout audioViewLayout;

    private ImageButton mSetMode_voice;// 按下，切换到语音模式
    private ImageButton mSetMode_keyboard;// 语音模式下，显示键盘模式

    /**
     * Switches the bottom bar to voice mode: hides the text input and send button, shows the
     * hold-to-talk area, and hides the soft keyboard.
     */
    public void showVoiceLayout() {
        mSetMode_voice.setVisibility(View.GONE);
        mSetMode_keyboard.setVisibility(View.VISIBLE);
        mLayout_inputMessage.setVisibility(View.GONE);
        mSend.setVisibility(View.GONE);
        mLayout_voice.setVisibility(View.VISIBLE);
        PickerUtility.hideSoftInput(mMessageEditText);
    }

    /**
     * Reverse of showVoiceLayout; the keyboard is raised only when asked.
     */
    private void showInputLayout(boolean showKeyBoard) {
        mSetMode_voice.setVisibility(View.VISIBLE);
        mSetMode_keyboard.setVisibility(View.GONE);
        mLayout_inputMessage.setVisibility(View.VISIBLE);
        mSend.setVisibility(View.VISIBLE);
        mLayout_voice.setVisibility(View.GONE);
        if (showKeyBoard) {
            PickerUtility.showKeyBoard(mMessageEditText);
        }
    }

    /**
     * Hold to record, release to finish, slide up to cancel. Y grows downward, so an upward slide
     * gives a negative yDistance. With mDistance at -100dp in pixels, a 120dp upward slide falls
     * below the limit and cancels, while releasing after a 30dp slide stops and keeps the
     * recording.
     */
    class VoiceBtnTouchListener implements android.view.View.OnTouchListener {
        /**
         * down时的y坐标
         */
        float yDown;

        /**
         * 正在滑动的y坐标
         */
        float yCurrent;

        /**
         * 移动的距离差
         */
        float yDistance;

        /**
         * 临界值,上滑超过这个距离取消录音
         */
        final float mDistance = AppUtil.dip2px(-100);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops every ancestor from intercepting the gesture, so a scrolling parent cannot
            // take the move events during recording.
            ViewParent parent = v.getParent();
            while (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
                parent = parent.getParent();
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                yDown = event.getY();
                yCurrent = yDown;
                mVoiceManager.startVoiceRecord(OrderActivity.this);
                break;
            case MotionEvent.ACTION_UP:
                GGApplication.logger.e("yDistance:" + yDistance + ",mDistance:"
                        + mDistance);
                if (yDistance > mDistance) {
                    // 松手,结束录音
                    mVoiceManager.stopVoiceRecord(OrderActivity.this);
                }
                // Reset so the next press starts from zero. A release with no move compares 0
                // against the negative limit and stops normally.
                yDown = 0;
                yCurrent = 0;
                yDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                yCurrent = event.getY();
                yDistance = yCurrent - yDown;

                GGApplication.logger.e("yDistance:" + yDistance + ",mDistance:"
                        + mDistance);
                // Cancels once past the threshold. If the finger is still past it on release,
                // stopVoiceRecord is skipped.
                if (yDistance <= mDistance) {
                    // 上划到规定值,取消录音
                    mVoiceManager.cancleVoiceRecord();
                }
                break;

            default:
                break;
            }

            // Returning false leaves the event unconsumed here, so the button's own touch handling
            // still runs.
            return false;

        }
    }

    private LinearLayout mLayout_inputMessage;// 文字输入布局
    private LinearLayout mLayout_voice;// 语音布局
    private ImageButton mSend;// 发送按钮
    private EditText mMessageEditText;// 输入区域

    /**
     * Accepts non-empty text as the remark, replacing any voice remark, and swaps the input bar
     * for the text remark view.
     */
    private void confirmRemarksText() {
        String remarksText = AppUtil.getEditTextValue(mMessageEditText);
        if (!TextUtils.isEmpty(remarksText)) {

            changeRemarksLayoutVisible(true, false);
            remarks.setText(remarksText);
            orderInfo.remark = remarksText;
            orderInfo.remarkAudio = null;
        }
    }

    /**
     * Wraps the recording in an outgoing audio Msg (direct 1, with the MAudio serialized as JSON)
     * so the chat audio view can show and play it. A voice remark replaces any text remark, and
     * the order carries the file path and length.
     */
    private void confirmRemarksAudio(String filePath, String recordTime) {
        MAudio mAudio = new MAudio();
        mAudio.fileName = FileUtil.getFileName(filePath);
        mAudio.filePath = filePath;
        mAudio.length = recordTime;
        Msg msg = new Msg();
        msg.setDirect(1);
        msg.setMessageType(MessageType.AUDIO);
        String audioJson = JSON.toJSONString(mAudio);
        msg.setAttachstr(audioJson);
        audioView.initView(msg, new MContact(), "", "");
        audioView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        changeRemarksLayoutVisible(true, true);
        orderInfo.remark = null;
        orderInfo.remarkAudio = mAudio.filePath;
        orderInfo.audioLength = mAudio.length;
    }

    /**
     * When visible is true, shows the text or audio remark panel (chosen by audio) and hides the
     * input bar; when false, hides both panels and restores the input bar.
     */
    private void changeRemarksLayoutVisible(boolean visible, boolean audio) {
        if (visible) {
            if (audio) {
                remarksLayout2.setVisibility(View.VISIBLE);
            } else {
                remarksLayout1.setVisibility(View.VISIBLE);
            }
            createRemaksLayout.setVisibility(View.GONE);
        } else {
            remarksLayout1.setVisibility(View.GONE);
            remarksLayout2.setVisibility(View.GONE);
            createRemaksLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        String msg = mProgressMessage;
        if (!StrUtil.isEmpty(message)) {
            msg = message;
        }
        if (mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }
        closeProgressDialog();
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    @Override
    public void onVoiceRecordStart() {
        // Pressed look while recording; the cancel, too-short and completion callbacks restore the
        // normal text and background.
        mVoice.setText(res.getString(R.string.voice_record_btn_pressed_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
    }

    @Override
    public void onVoiceRecordCancle() {
        mVoice.setText(res.getString(R.string.voice_record_btn_normal_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
    }

    @Override
    public void onVoiceRecordFailedForShortTime() {
        mVoice.setText(res.getString(R.string.voice_record_btn_normal_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
    }

    @Override
    public void onVoiceRecordCompletion(String filePath, float recordTime) {
        mVoice.setText(res.getString(R.string.voice_record_btn_normal_text));
        mVoice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
        // Seconds are truncated to a whole number, so 3.7 becomes "3".
        confirmRemarksAudio(filePath, String.valueOf((int) recordTime));
    }

    @Override
    public void onVoiceRecordError(String error) {
        // Shows the error as a toast.
        showShortToast(error);
    }

    private void askCount() {
        // Reports an inquiry for this shop with count 1; every callback ignores the result.
        GGHttpApi.askCount(wShopId, 1, new ClientCallback() {

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String msg, Exception e) {

            }

            @Override
            public void onError(String msg, Exception e) {

            }
        });
    }
}
