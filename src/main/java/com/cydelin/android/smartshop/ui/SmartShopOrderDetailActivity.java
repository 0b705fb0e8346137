/*
 * Shows one shop order that arrives in the launching intent under the key "obj", and lets the
 * seller act on it according to its state. onCreate reads the intent, binds the views and then
 * calls refreshView; refreshView writes to views, so bindViews must run first. The seller's
 * actions go through submitOrderUpdate to SmartShopApi.updateOrder, and OrderUpdateCallback or
 * OrderCancelCallback then replaces orderDetailResponse and orderDetail and calls refreshView
 * again. The static nested listeners and callbacks each hold the activity and read or write its
 * package-private fields directly. Only one WaitingCountDownTimer exists at a time: refreshView
 * cancels the old one before starting a new one, and onDestroy cancels it.
 */
package com.cydelin.android.smartshop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.gg.ui.widget.ExpressDialog;
import com.cydelin.android.yg.widget.RemarkAudioView;

import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.SmartShopStore;
import com.cydelin.android.smartshop.entity.ExpressInfo;
import com.cydelin.android.yg.entity.SmartShopOrder;
import com.cydelin.android.smartshop.entity.SmartShopOrderDetail;
import com.cydelin.android.smartshop.entity.SmartShopOrderItem;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.http.bean.OrderDetailResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopListResponse;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.widget.BasePopupWindow;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Serves as the click listener for the operate button, the location row and the express query row,
 * and onClick tells them apart by view id. The current order lives in orderDetail and
 * orderDetailResponse, which the result handler and the network callbacks replace.
 */
public class SmartShopOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderNoText;
    private TextView orderTimeText;
    private TextView orderBuyerText;
    private TextView orderBuyerAddressText;
    private TextView orderBuyerMobileText;
    private TextView orderPaymentText;
    private TextView orderMarkText;
    TextView orderStateText;
    private RelativeLayout locationLayout;
    private TextView customerNameText;
    private TextView payNum;
    private TextView payContent;

    /**
     * refreshView resets its text, color and listener on every call; for states other than 1 and 2
     * the listener is null, so a click does nothing.
     */
    TextView operateBtn;
    private RelativeLayout audioViewLayout;
    private TextView voiceLengthText;
    private RemarkAudioView audioView;
    /**
     * The last response received. It is passed whole to the price edit screen and replaced by
     * onActivityResult, OrderUpdateCallback and OrderCancelCallback.
     */
    private OrderDetailResponse orderDetailResponse;
    /**
     * Holds a reference to this activity, so onDestroy cancels it to stop ticks from writing into
     * views after the screen is gone.
     */
    private WaitingCountDownTimer countDownTimer;
    ExpressDialog expressDialog;
    /**
     * Written both by refreshView and by WaitingCountDownTimer each second, which is why it is not
     * private.
     */
    TextView waitTimeMessage;
    RelativeLayout expressQueryLayout;
    TextView expressContentText;
    TextView expressNoText;
    EditText sellLeaveMessage;
    /**
     * Kept in a field so that OrderActionListener can dismiss the popup before it sends a request.
     */
    OrderStatusPopup statusPopup;
    MDao contactManager;
    /**
     * The seller remark last known to be on the server. onLeftClick compares the edit text with it
     * so that an unchanged remark is not sent again. refreshView sets it only when the order has a
     * non-empty remark, and OrderUpdateCallback sets it after a remark save.
     */
    private String lastSellerMark;
    /**
     * Stays null when the intent carried no response; refreshView then finishes the screen instead
     * of filling views.
     */
    SmartShopOrderDetail orderDetail;
    /**
     * Splits the milliseconds by taking whole days first, then whole hours of the rest, then
     * minutes, then seconds. Zero units are left out and sub-second milliseconds are dropped, so 0
     * or anything under 1000 gives an empty string. Example: 90061000 gives 1 day (86400000),
     * 3661000 left gives 1 hour, 61000 left gives 1 minute, 1000 left gives 1 second, so the
     * result is "1天1小时1分1秒". A null argument throws NullPointerException on unboxing.
     */
    public static String formatDuration(final Long valueMillis) {
        final Integer SECOND = 1000;
        final Integer MINUTE = 60 * SECOND;
        final Integer HOUR = 60 * MINUTE;
        // 86400000 still fits in an int, and in each calculation below the Integer is unboxed and
        // widened to long.
        final Integer DAY = 24 * HOUR;
        // Long divided by int is integer division, so partial units are truncated rather than
        // rounded.
        final Long days = valueMillis / DAY;
        final Long hours = (valueMillis - (days * DAY)) / HOUR;
        final Long minutes = (valueMillis - (days * DAY) - ( hours * HOUR )) / MINUTE;
        final Long seconds = (valueMillis - (days * DAY) - ( hours * HOUR ) - ( minutes * MINUTE )) / SECOND;
        final StringBuffer buffer = new StringBuffer();

        // A negative input makes every unit zero or negative, so nothing is appended; callers pass
        // Math.abs of the waiting time.
        if (days > 0) {

            buffer.append(days + "天");
        }
        if (hours > 0) {
            buffer.append(hours + "小时");
        }
        if (minutes > 0) {
            buffer.append(minutes + "分");
        }
        if (seconds > 0) {
            buffer.append(seconds + "秒");
        }
        return buffer.toString();
    }

    /**
     * The order state decides inside OrderStatusPopup whether the cancel button appears. The popup
     * is anchored to the scroll view at the bottom center.
     */
    private void showStatusPopup(SmartShopOrder o) {
        statusPopup = new OrderStatusPopup(this, this,
                new OrderActionListener(this, o), o.getOrderState());
        statusPopup.showAtLocation((View) findViewById(R.id.scrollview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Called from ShippingCallback with the express companies fetched by requestDeliveryInfo. The
     * confirm listener checks the choice and sends the order; the cancel listener only dismisses.
     */
    final void showExpressDialog(SmartShopOrder o, ArrayList<ExpressInfo> expressList) {
        expressDialog = new ExpressDialog(this, expressList);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's waybill field interact with the soft
        // keyboard as a normal input window does.
        expressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        expressDialog.setTitle("发货");
        expressDialog.setPositiveButton("确认发货", new ExpressConfirmClickListener(this, expressDialog, o));
        expressDialog.setNegativeButton("取消", new ExpressCancelClickListener(this, expressDialog));

    }

    /**
     * Rebuilds one inflated row per order item. With a null or empty list it returns early, so the
     * rows, the customer name and its listener from the previous refresh remain.
     */
    private void fillProductItems(SmartShopOrderDetail order) {
        ArrayList<SmartShopOrderItem> itemList = order.getOrdersList();
        if (itemList != null && itemList.size() > 0) {
            LinearLayout productLayout = (LinearLayout) findViewById(R.id.product_items_layout);
            // refreshView runs this on every refresh, so the old rows are removed first to avoid
            // showing items twice.
            productLayout.removeAllViews();
            customerNameText.setText(String.format(getString(R.string.order_customer), order.getShopOrder().getBuyUserName()));
            // Bound to the order passed in, so after a refresh the click opens the chat for the
            // current buyer.
            customerNameText.setOnClickListener(new BaseChatActivity(this, order));
            for (int i = 0; i < itemList.size(); i++) {
                SmartShopOrderItem item = itemList.get(i);
                item.getProductAttrbute();
                LayoutInflater inflater = LayoutInflater.from(this);
                View convertView = inflater.inflate(R.layout.smart_shop_order_detail_item, null);

                RelativeLayout productItemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.product_layout);
                // Each row gets its own listener carrying its item, so a click opens that product.
                productItemLayout.setOnClickListener(new ProductClickListener(this, item));
                ImageView icon = (ImageView) convertView.findViewById(R.id.product_img);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView titleText = (TextView) convertView.findViewById(R.id.product_name);
                TextView priceText = (TextView) convertView.findViewById(R.id.product_price);
                TextView numText = (TextView) convertView.findViewById(R.id.product_number);
                TextView attriText = (TextView) convertView.findViewById(R.id.product_attr);

                UrlImageManeger.displayImage(icon, GGApplication.getInstance()
                        .getImageUrl(item.getProductImage()), R.drawable.ic_pic_default);
                titleText.setText(item.getProductTitle());
                priceText.setText(String.format(getString(R.string.product_price), item.getPrice()));
                numText.setText(String.format(getString(R.string.product_num),
                        String.valueOf(item.getQuantity())));

                // Joins the attributes with ";" by putting a separator before each one, then
                // removes the first separator. Example: ["红", "L"] builds ";红;L" and shows "红;L";
                // an empty list shows "".
                String attriString = "";
                for (String attri : item.getAttrbute()) {
                    attriString = attriString + ";" + attri;
                }
                attriText.setText(attriString.replaceFirst(";", ""));
                productLayout.addView(convertView);

            }

        }
    }

    /**
     * Must equal the case label 100 in onActivityResult, which only handles results from the price
     * edit screen.
     */
    public final int requestCode = 100;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operate_btn:

                // State 1 opens the price edit screen for a result; the edited response comes back
                // through onActivityResult. This path is taken whether or not the order is locked,
                // since refreshView sets the listener in both cases.
                if (orderDetail.getShopOrder().getOrderState() == 1) {
                    // 修改卖家价格
                    SmartShopRouter.openOrderEdit(SmartShopOrderDetailActivity.this, orderDetailResponse,
                            requestCode);
                }
                // State 2 first fetches the express companies, and the send dialog opens in
                // ShippingCallback. The two checks are separate ifs, but a state cannot match
                // both.
                if (orderDetail.getShopOrder().getOrderState() == 2) {

                    requestDeliveryInfo();
                }

                break;
            case R.id.location_layout:
                // Opens the map on the buyer's shipping address text.
                GGApplication.getInstance().startMapAct(this, orderDetail.getShopOrder().getShipAddress());

                break;
            // refreshView shows this row only in state 3, when the order has an express code and
            // waybill number to build the tracking URL from.
            case R.id.express_query_layout:
                // 快递查询
                GGApplication.getInstance().previewWebView(this,
                        SmartShopApi.buildExpressUrl(orderDetail.getShopOrder().getExpressCode(),
                                orderDetail.getShopOrder().getWaybillNum()),
                        false, null);
                break;
            default:
                break;
        }
    }

    /**
     * readIntentData may call finish(), but onCreate still runs to the end; refreshView then sees
     * the null orderDetail and finishes without touching the views. contactManager is created
     * before any click can reach openBuyerContact.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.smart_shop_order_detail);
        contactManager = new MDao(this);
        readIntentData();
        bindViews();
        refreshView();

    }

    /**
     * Cancelling first stops the timer from calling back into this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The progress dialog is shown before the network check, so the offline branch must close it
     * itself. Online, OrderUpdateCallback.onSuccess closes it. actionParam1 and actionParam2 carry
     * the express key and waybill number only for the send action, and are null for remark saves
     * and cancels.
     */
    final void submitOrderUpdate(String referenceId, int actionType, String markText,
                                 String actionParam1, String actionParam2) {
        showProgressDialog();
        if (!AppUtil.isNetworkAvailable(this)) {
            showShortToast(R.string.toast_failed);
            closeProgressDialog();
            return;
        } else {
            SmartShopApi.updateOrder(referenceId, actionType, markText, actionParam1,
                    actionParam2, new OrderUpdateCallback(this, actionType, markText));
        }
    }

    /**
     * Only the location and express query rows get this activity as listener here; refreshView
     * assigns the operate button's listener according to the state.
     */
    private void bindViews() {
        // order info

        orderNoText = (TextView) findViewById(R.id.order_no);
        orderStateText = (TextView) findViewById(R.id.order_state);
        orderTimeText = (TextView) findViewById(R.id.order_time);
        orderBuyerText = (TextView) findViewById(R.id.order_buyer);
        orderBuyerAddressText = (TextView) findViewById(R.id.order_buyer_address);
        orderBuyerMobileText = (TextView) findViewById(R.id.order_buyer_mobile);
        orderPaymentText = (TextView) findViewById(R.id.order_payment_method);
        orderMarkText = (TextView) findViewById(R.id.order_mark);
        waitTimeMessage = (TextView) findViewById(R.id.waittime_message);

        sellLeaveMessage = (EditText) findViewById(R.id.sell_leavemessage);

        locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
        locationLayout.setOnClickListener(this);

        expressQueryLayout = (RelativeLayout) findViewById(R.id.express_query_layout);
        expressQueryLayout.setOnClickListener(this);
        expressContentText = (TextView) findViewById(R.id.express_content);
        expressNoText = (TextView) findViewById(R.id.express_no);
        customerNameText = (TextView) findViewById(R.id.customerName);
        audioViewLayout = (RelativeLayout) findViewById(R.id.audioViewLayout);

        voiceLengthText = (TextView) findViewById(R.id.voice_lengthTextView);
        audioView = (RemarkAudioView) findViewById(R.id.audioView);

        // Bottom buttons

        payNum = (TextView) findViewById(R.id.pay_num);
        payContent = (TextView) findViewById(R.id.pay_content);
        operateBtn = (TextView) findViewById(R.id.operate_btn);

    }

    /**
     * The parameter receives the buyer's user id from BaseChatActivity. A locally stored contact
     * opens the chat at once by its code. Otherwise the user is fetched from the server, and
     * ContactLookupCallback stores it and opens the chat.
     */
    private void openBuyerContact(String orderId) {
        MContact mContact = contactManager.findMContactByUid(orderId);
        if (mContact != null) {
            GGApplication.getInstance().startMsgAct(SmartShopOrderDetailActivity.this,
                    mContact.getCode(), true);

        } else {
            showProgressDialog(null);
            TXApi.getUserInfoById(orderId, new ContactLookupCallback(this, mContact));
        }
    }

    /**
     * Fills every view from orderDetail and closes the screen when there is no order. The
     * countdown timer is recreated from the current absolute waiting time and started on each
     * refresh while the state is 2.
     */
    final void refreshView() {
        // Guards every view write below; with no order the only action is finish().
        if (this.orderDetail != null) {
            int state = orderDetail == null ? 0 : orderDetail.getShopOrder().getOrderState();
            if (state == 2) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The sign of the waiting time is dropped, so -7200000 and 7200000 both give a
                // two-hour countdown. The 1000 ms interval matches the one-second resolution of
                // formatDuration.
                countDownTimer = new WaitingCountDownTimer(this,
                        Math.abs(orderDetail.getShopOrder().getWaitingTime()), 1000L);
                countDownTimer.start();
            }

            // Order number and state label come from string resources with format placeholders.
            orderNoText.setText(String.format(getResources().getString(R.string.order_no),
                    orderDetail.getShopOrder().getOrderId()));// 订单号
            orderStateText.setText(String.format(getResources().getString(R.string.order_state),
                    getOrderStateText(orderDetail.getShopOrder().getOrderState())));// 订单状态

            if (state == 1) {

                setLoadingVisibility(View.VISIBLE);
            }
            orderTimeText.setText(DateUtil.getStringByFormat(orderDetail.getShopOrder()
                    .getUpdateTime(), DateUtil.dateFormatYMDHMS));
            orderBuyerText.setText(orderDetail.getShopOrder().getShipName());
            orderBuyerAddressText.setText(orderDetail.getShopOrder().getShipAddress());
            orderBuyerMobileText.setText(orderDetail.getShopOrder().getShipMobile());
            // Only payment type 1 shows online payment; every other value shows cash on delivery.
            if (orderDetail.getShopOrder().getPaymentType() == 1) {
                orderPaymentText.setText("在线支付");
            } else {
                orderPaymentText.setText("货到付款");
            }// 支付方式

            // An empty buyer remark shows the placeholder text, and the audio row is hidden.
            String buyMark = orderDetail.getShopOrder().getBuyMark();
            if (StrUtil.isEmpty(buyMark)) {
                audioViewLayout.setVisibility(View.GONE);
                orderMarkText.setVisibility(View.VISIBLE);
                orderMarkText.setText("暂无");// 买家留言
            } else {
                // A remark ending in ".amr" is treated as a voice note: the audio view is set up
                // from the whole order, its length is shown, and the text view is hidden.
                if (buyMark.endsWith(".amr")) {
                    voiceLengthText
                            .setText(String.valueOf(orderDetail.getShopOrder().getAudioLength()));

                    audioView.initView(orderDetail.getShopOrder());
                    audioViewLayout.setVisibility(View.VISIBLE);
                    orderMarkText.setVisibility(View.GONE);
                } else {
                    audioViewLayout.setVisibility(View.GONE);
                    orderMarkText.setVisibility(View.VISIBLE);
                    orderMarkText.setText(buyMark);
                }

            }
            // With an empty seller remark only the hint is set, so lastSellerMark and any text
            // already in the field are left as they were.
            if (StrUtil.isEmpty(orderDetail.getShopOrder().getSellerMark())) {
                sellLeaveMessage.setHint("暂无备注");
            } else {
                lastSellerMark = orderDetail.getShopOrder().getSellerMark();
                sellLeaveMessage.setText(orderDetail.getShopOrder().getSellerMark());// 卖家备注

            }

            // Makes the progress beside the amount visible only in state 1, and hides it in every
            // other state.
            if (state == 1) {
                setLoadingVisibility(View.VISIBLE);
            } else {
                setLoadingVisibility(View.GONE);
            }
            // The text is set on every refresh but shown only in state 2. After that, the running
            // timer overwrites it each second.
            waitTimeMessage
                    .setText(String.format(getString(R.string.waittime_message),
                            formatDuration(Long.valueOf(Math.abs(orderDetail.getShopOrder()
                                    .getWaitingTime())))));

            if (state == 2) {

                waitTimeMessage.setVisibility(View.VISIBLE);
            } else {

                waitTimeMessage.setVisibility(View.GONE);
            }

            // Express name and waybill are always filled in, but the row is visible only in state
            // 3.
            expressContentText.setText(String.format(getString(R.string.express_content),
                    orderDetail.getShopOrder().getExpressName()));
            expressNoText.setText(String.format(getString(R.string.express_no), orderDetail
                    .getShopOrder().getWaybillNum()));
            if (state == 3) {
                expressQueryLayout.setVisibility(View.VISIBLE);
            } else {
                expressQueryLayout.setVisibility(View.GONE);
            }

            // State 1 shows a green button with blank text when the order is locked and "修改价格"
            // otherwise. State 2 shows "发货". Any other state gets a gray button with the state
            // label and no listener.
            if (orderDetail.getShopOrder().getOrderState() == 1) {
                // 待付款
                if (orderDetail.getShopOrder().isLocked()) {
                    operateBtn.setText("");
                    operateBtn.setBackgroundColor(getResources().getColor(R.color.light_green));
                    operateBtn.setOnClickListener(this);
                } else {

                    operateBtn.setText("修改价格");
                    operateBtn.setBackgroundColor(getResources().getColor(R.color.light_green));
                    operateBtn.setOnClickListener(this);

                }
            } else if (orderDetail.getShopOrder().getOrderState() == 2) {
                // 待发货
                operateBtn.setText("发货");
                operateBtn.setBackgroundColor(getResources().getColor(R.color.light_green));
                operateBtn.setOnClickListener(this);
            } else {
                operateBtn.setBackgroundColor(getResources().getColor(R.color.color_gray_button_bg));
                operateBtn.setText(getOrderStateText(orderDetail.getShopOrder().getOrderState()));
                operateBtn.setOnClickListener(null);
            }
            // Items are rebuilt before the totals; the two steps do not depend on each other.
            fillProductItems(orderDetail);
            updateTotals();

        } else {

            finish();
        }

    }

    /**
     * Unlike submitOrderUpdate, no progress dialog is shown here, and offline it only shows the
     * toast. OrderCancelCallback stores the fetched order and refreshes.
     */
    private void fetchOrderById(String orderId) {
        if (!AppUtil.isNetworkAvailable(this)) {
            showShortToast(R.string.toast_failed);

            return;
        } else {
            SmartShopApi.getOrderById(orderId, new OrderCancelCallback(this));
        }
    }

    /**
     * The amount is the sum of price times quantity, plus freight, minus the summed privileges;
     * each privilege is added once per item, not multiplied by quantity. Example: 10.00 x 2 with
     * privilege 1.00, 5.50 x 1, freight 6 gives 20.00 + 5.50 + 6 - 1.00 = 30.50. Empty strings
     * count as zero; a non-numeric string makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    private void updateTotals() {
        ArrayList<SmartShopOrderItem> itemList = orderDetail.getOrdersList();
        BigDecimal freight = new BigDecimal(0);
        if (!StrUtil.isEmpty(orderDetail.getShopOrder().getNewFreight())) {
            freight = new BigDecimal(orderDetail.getShopOrder().getNewFreight());
        }
        BigDecimal total = new BigDecimal(0);
        // The server's total price is shown as the base of the breakdown text; it is not checked
        // against the sum computed below.
        if (!StrUtil.isEmpty(orderDetail.getShopOrder().getTotalPrice())) {
            total = new BigDecimal(orderDetail.getShopOrder().getTotalPrice());
        }
        // With no items, neither payNum nor payContent is updated.
        if (itemList != null && itemList.size() > 0) {
            BigDecimal totalPrice = new BigDecimal(0);
            BigDecimal privileges = new BigDecimal(0);
            for (int i = 0; i < itemList.size(); i++) {
                SmartShopOrderItem item = itemList.get(i);
                BigDecimal price = new BigDecimal(0);
                if (!StrUtil.isEmpty(item.getPrice())) {
                    price = new BigDecimal(item.getPrice());
                }
                BigDecimal privilege = new BigDecimal(0);
                if (!StrUtil.isEmpty(item.getPrivilege())) {
                    privilege = new BigDecimal(item.getPrivilege());
                }
                privileges = privileges.add(privilege);
                totalPrice = totalPrice.add(price.multiply(new BigDecimal(item.getQuantity())));

            }
            totalPrice = totalPrice.add(freight);
            totalPrice = totalPrice.subtract(privileges);
            payNum.setText(totalPrice.toString());
            String payContentText = total.toString();
            // BigDecimal.compareTo returns exactly -1, 0 or 1, so this means freight above zero.
            // Example: total "28.50", freight 6 and privileges 1.00 give "28.50+6(运费)-1.00(优惠)".
            if (freight.compareTo(BigDecimal.ZERO) == 1) {
                payContentText = payContentText + "+" + freight + "(运费)";
            }
            if (privileges.compareTo(BigDecimal.ZERO) == 1) {
                payContentText = payContentText + "-" + privileges + "(优惠)";
            }
            payContent.setText(payContentText);
        }

    }

    /**
     * finish() only asks for the screen to close, so the return keeps orderDetail null for the
     * rest of onCreate. A response whose getObject returns null has the same effect in
     * refreshView.
     */
    private void readIntentData() {
        orderDetailResponse = (OrderDetailResponse) getIntent().getSerializableExtra("obj");
        if (orderDetailResponse == null) {

            finish();
            return;
        }
        orderDetail = orderDetailResponse.getObject();
    }

    /**
     * The progress dialog shown here is closed by ShippingCallback before the send dialog is
     * built.
     */
    private void requestDeliveryInfo() {
        showProgressDialog();
        SmartShopApi.getDeliveryInfo(new ShippingCallback(this));
    }

    /**
     * The right-hand drawable is the menu that onRightClick opens; res comes from BaseActivity.
     */
    @Override
    public void initTitleBar() {

        setTitle(res.getString(R.string.smartshop_order_detail));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextCompoundDrawables(res.getDrawable(R.drawable.menu_my), null, null, null);
    }

    @Override
    public void onRightClick() {
        // Hides the keyboard opened by the remark field, then shows the order menu.
        AppUtil.hideSoftKeyboard(sellLeaveMessage);

        showStatusPopup(orderDetail.getShopOrder());
    }

    @Override
    public void onLeftClick() {
        // A non-empty remark that differs from lastSellerMark is sent with action 9 before
        // leaving. Example: lastSellerMark null and text "加急" sends it; the same text again, or an
        // empty field, sends nothing, so a cleared remark is never sent from here.
        String mark = sellLeaveMessage.getText().toString();
        if (!StrUtil.isEmpty(mark) && !mark.equals(lastSellerMark)) {
            submitOrderUpdate(orderDetail != null ? orderDetail.getShopOrder().getRefrenceId() : "",
                    9, sellLeaveMessage.getText()
                            .toString(), null, null);

        }
        // The current order is stored through SmartShopStore before the base class handles the
        // back action.
        SmartShopStore.saveOrder(orderDetail.getShopOrder());
        super.onLeftClick();

    }

    /**
     * Maps states 1 to 6 to their string resources; any other value gives an empty string, which
     * then appears as blank text on the operate button.
     */
    public String getOrderStateText(int state) {
        String stateText = "";
        switch (state) {
            case 1:
                stateText = getString(R.string.order_state_nopay);
                break;
            case 2:
                stateText = getString(R.string.order_state_unsend);
                break;
            case 3:
                stateText = getString(R.string.order_state_sended);
                break;
            case 4:
                stateText = getString(R.string.order_state_finish);
                break;
            case 5:
                stateText = getString(R.string.order_state_cancel);
                break;
            case 6:
                stateText = getString(R.string.order_state_close);
                break;
            default:
                break;

        }
        return stateText;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 100, the price edit screen, is handled. The
        // updated response is read under the same "obj" key, and a missing extra keeps the current
        // order.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    orderDetailResponse = (OrderDetailResponse) data.getSerializableExtra("obj");
                    if (orderDetailResponse != null) {
                        orderDetail = orderDetailResponse.getObject();
                        refreshView();
                    }
                    break;
                default:
                    break;
            }

        }
    }


    /** The progress shown beside the amount while the buyer has not paid. */
    private void setLoadingVisibility(int visibility) {
        findViewById(R.id.loading_progress).setVisibility(visibility);
    }

    /** Counts down the time left to send the order, second by second. */
    static class WaitingCountDownTimer extends CountDownTimer {
        /**
         * A strong reference to the activity, which is why onDestroy cancels the timer.
         */
        private final SmartShopOrderDetailActivity activity;

        WaitingCountDownTimer(SmartShopOrderDetailActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        /**
         * Each tick rewrites the message with the remaining time. Example: 61500 ms shows "1分1秒",
         * and a final tick under 1000 ms formats as an empty duration.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            activity.waitTimeMessage.setText(String.format(activity.getString(R.string.waittime_message),
                    formatDuration(millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            activity.waitTimeMessage.setVisibility(View.GONE);
        }
    }

    /** Sends the order with the chosen company and the waybill number, which must be given. */
    static class ExpressConfirmClickListener implements View.OnClickListener {
        private final SmartShopOrderDetailActivity activity;
        private final ExpressDialog dialog;
        private final SmartShopOrder order;

        ExpressConfirmClickListener(SmartShopOrderDetailActivity activity, ExpressDialog dialog, SmartShopOrder order) {
            this.activity = activity;
            this.dialog = dialog;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // Both a chosen company and a waybill number that is non-empty after trimming are
            // required; otherwise a toast appears and the dialog stays open for correction.
            ExpressInfo express = dialog.getExpress();
            String waybillNum = dialog.getEditTextValue().trim();
            if (express == null || StrUtil.isEmpty(waybillNum)) {
                activity.showShortToast("请选择快递公司并填写运单号");
                return;
            }
            // The dialog closes before the request; submitOrderUpdate then shows its own progress
            // dialog.
            dialog.dismiss();
            // The company's dictKey and the trimmed waybill become the two action parameters of
            // the send event; no remark text is sent.
            activity.submitOrderUpdate(order.getRefrenceId(), SmartShopOrder.EVENT_SELL_SEND_PRODUCT, null,
                    express.dictKey, waybillNum);
        }
    }

    /**
     * Closes the send dialog without sending any request.
     */
    static class ExpressCancelClickListener implements View.OnClickListener {
        private final ExpressDialog dialog;

        ExpressCancelClickListener(SmartShopOrderDetailActivity activity, ExpressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** The order's menu: cancel the order while it is not sent, save the seller's remark. */
    static class OrderStatusPopup extends BasePopupWindow {
        /**
         * Both buttons share one listener, which tells them apart by view id. The cancel button is
         * added only for the unpaid and unsent states, while the remark button and the cancel row
         * are always present.
         */
        OrderStatusPopup(Activity activity, Context context, View.OnClickListener listener, int orderState) {
            super(activity);
            if (orderState == SmartShopOrder.ORDER_STATE_NOPAY || orderState == SmartShopOrder.ORDER_STATE_UNSEND) {
                addTopBtn("取消订单", context.getResources().getColor(R.color.menu_text_red), listener);
            }
            addBottonBtn("保存备注", Color.WHITE, listener);
            addCancel();
        }
    }

    static class OrderActionListener implements View.OnClickListener {
        private final SmartShopOrderDetailActivity activity;
        private final SmartShopOrder order;

        OrderActionListener(SmartShopOrderDetailActivity activity, SmartShopOrder order) {
            this.activity = activity;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, so it is gone while the request's progress dialog
            // shows.
            activity.statusPopup.dismiss();
            // Any button other than the top one, including the remark button, maps to the remark
            // update event.
            int action = v.getId() == R.id.btn_top ? SmartShopOrder.EVENT_SELL_CANCLE_ORDER : SmartShopOrder.EVENT_SELL_UPDATE_MARK;
            // The remark field's current text is sent with both actions, including a cancel.
            activity.submitOrderUpdate(order.getRefrenceId(), action, activity.sellLeaveMessage.getText().toString(), null, null);
        }
    }

    /** The buyer's name opens a chat with the buyer. */
    static class BaseChatActivity implements View.OnClickListener {
        private final SmartShopOrderDetailActivity activity;
        private final SmartShopOrderDetail order;

        BaseChatActivity(SmartShopOrderDetailActivity activity, SmartShopOrderDetail order) {
            this.activity = activity;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // The buyer's user id is passed as the lookup key for the local contact and the server
            // query.
            activity.openBuyerContact(order.getShopOrder().getBuyUserId());
        }
    }

    /** An item opens its product's page. */
    static class ProductClickListener implements View.OnClickListener {
        private final SmartShopOrderDetailActivity activity;
        private final SmartShopOrderItem item;

        ProductClickListener(SmartShopOrderDetailActivity activity, SmartShopOrderItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The shop id is read from the activity's current order at click time, not from the
            // captured item.
            GGApplication.getInstance().startWShopProductDetailAct(activity, item.getProductId(),
                    activity.orderDetail.getShopOrder().getShopId());
        }
    }

    /**
     * The order as the shop now has it shows; a cancelled order is read again. A saved remark
     * becomes the one to compare with.
     */
    static class OrderUpdateCallback extends SmartShopApi.Callback<SmartShopOrderDetailActivity> {
        private final int actionType;
        private final String markText;

        OrderUpdateCallback(SmartShopOrderDetailActivity activity, int actionType, String markText) {
            super(activity);
            this.actionType = actionType;
            this.markText = markText;
        }

        @Override
        public void onSuccess(Object data) {
            // The activity's progress dialog from submitOrderUpdate is closed first; screen is the
            // activity held by the SmartShopApi.Callback base.
            screen.closeProgressDialog();
            OrderDetailResponse response = (OrderDetailResponse) data;
            // After a cancel, the order is read again by the reference id in the response, and
            // orderDetail stays unchanged until OrderCancelCallback stores the new one.
            if (actionType == SmartShopOrder.EVENT_SELL_CANCLE_ORDER) {
                screen.fetchOrderById(response.getObject().getShopOrder().getRefrenceId());
                return;
            }
            // Recording the saved text means the back button will not resend the same remark.
            if (actionType == SmartShopOrder.EVENT_SELL_UPDATE_MARK) {
                screen.lastSellerMark = markText;
            }
            // For every action except cancel, including sending the order, the response replaces
            // the current order and the screen is rebuilt, so the operate button follows the new
            // state.
            screen.orderDetailResponse = response;
            screen.orderDetail = response.getObject();
            screen.refreshView();
        }
    }

    /** The buyer found on the server is kept as a contact, then the chat opens. */
    static class ContactLookupCallback extends SmartShopApi.Callback<SmartShopOrderDetailActivity> {
        ContactLookupCallback(SmartShopOrderDetailActivity activity, MContact contact) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            // The fetched user is stored as a contact and the chat opens with its user code; the
            // contact passed to the constructor is not kept.
            screen.closeProgressDialog();
            UserInfo userInfo = (UserInfo) data;
            screen.contactManager.saveMContact(userInfo.toMContact(null, 0));
            GGApplication.getInstance().startMsgAct(screen, userInfo.getUserCode(), true);
        }
    }

    /** The order read again shows as it now is. */
    static class OrderCancelCallback extends SmartShopApi.Callback<SmartShopOrderDetailActivity> {
        OrderCancelCallback(SmartShopOrderDetailActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            // No progress dialog is closed here, since fetchOrderById does not show one.
            screen.orderDetailResponse = (OrderDetailResponse) data;
            screen.orderDetail = screen.orderDetailResponse.getObject();
            screen.refreshView();
        }
    }

    /** The express companies: the send dialog opens with them. */
    static class ShippingCallback extends SmartShopApi.Callback<SmartShopOrderDetailActivity> {
        ShippingCallback(SmartShopOrderDetailActivity activity) {
            super(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object data) {
            // The progress dialog from requestDeliveryInfo is closed, then the send dialog is
            // built for the current order. The response is cast to a list of ExpressInfo without a
            // check, and its rows become the dialog's company choices.
            screen.closeProgressDialog();
            screen.showExpressDialog(screen.orderDetail.getShopOrder(),
                    ((SmartShopListResponse<ExpressInfo>) data).getRows());
        }
    }
}
