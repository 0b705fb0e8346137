/*
 * Shows a payment web page for a single order, with the title bar hidden. The page URL comes from
 * the "url_link" extra and the order ID from the "obj" extra. The activity registers itself as a
 * GCallback when created and unregisters when destroyed. When an ORDERPRICE_UPDATE message carries
 * this order's id, it posts message 0 to its handler, which fetches the order through
 * GGHttpApi.orderPayment. If the order is still in state 1, it opens the price check screen;
 * otherwise it reports the order as paid. In both cases it then finishes.
 */
package com.cydelin.android.yg.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MOrderPrice;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.entity.OrderPayment;
import com.cydelin.android.yg.http.GGHttpApi;

public class OrderPaymentActivity extends XWebviewActivity implements GCallback {

    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the page loads, so price updates that arrive while the page
        // is open reach handlerMsg; onDestroy removes it.
        registerListener();

        //无标题栏
        mTitleBar.setVisibility(View.GONE);
        //得到订单ID
        orderId = getIntent().getStringExtra("obj");
        String url = getIntent().getStringExtra("url_link");
        // A missing or empty URL shows an "invalid link" toast and closes the screen without
        // loading anything.
        if (!StrUtil.isEmpty(url)) {
            loadUrl(url);
        } else {
            Toast.makeText(this, "无效链接", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 closes this screen; other codes and
        // cancelled results leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void addBottomLayout() {
    }

    protected void registerListener() {
        GGApplication.getInstance().hxSDKHelper.registerGCallback(this);
    }

    protected void unRegisterListener() {
        GGApplication.getInstance().hxSDKHelper.unRegisterGCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterListener();
    }

    /**
     * A Handler created without a looper binds to the constructing thread, which is the activity's
     * main thread, so orderPayment and its progress dialog run there whichever thread delivers
     * handlerMsg.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    orderPayment();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void handlerMsg(Msg msg) {
        // Other message types are ignored; the attachment is parsed as MOrderPrice JSON.
        if (msg.getMessageType() == MessageType.ORDERPRICE_UPDATE) {
            String temp = msg.getAttachstr();
            MOrderPrice orderPrice = JSON.parseObject(temp, MOrderPrice.class);
            // Updates for other orders are dropped, so only a change to the order shown here
            // triggers a refetch.
            if (orderPrice.id.equals(orderId)) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void handlerSysMsg(Msg msg) {

    }

    /**
     * The progress dialog opened here is closed on failure, on error and on success before
     * anything else happens.
     */
    private void orderPayment() {
        showProgressDialog(null);
        GGHttpApi.orderPayment(orderId, true, new ClientCallback() {
            @Override
            public void onProgress(int progress, int max) {

            }

            @Override
            public void onFailure(String errorNo, Exception e) {
                closeProgressDialog();
                showShortToast(errorNo);
            }

            @Override
            public void onError(String errorNo, Exception e) {
                closeProgressDialog();
                showShortToast(errorNo);
            }

            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                OrderPayment orderPayment = (OrderPayment) o;
                // Only orderState 1 opens the price check screen with the fetched data; any other
                // state shows the toast "this order has been paid".
                if (orderPayment.getShopOrder().getOrderState() == 1) {
                    GGApplication.getInstance().startCheckOrderPriceAct(OrderPaymentActivity.this, orderPayment);
                } else {
                    showShortToast("该订单已付款");
                }
                // The screen closes after either outcome, but not after a failure or error, where
                // the page stays open.
                finish();
            }
        });
    }
}
