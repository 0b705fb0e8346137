/*
 * Exposes methods to page JavaScript through @JavascriptInterface so web pages can open native
 * screens. Bridge calls arrive off the UI thread, so each method posts its work to mHandler. Each
 * method first checks its arguments: an empty string, or a JSON parse that yields null or nothing,
 * shows a "parameter error" toast. It then hands the parsed data to GGApplication (price check,
 * share, order placement, payment preview, shop info) or to PayUtil for Alipay. Subclasses such as
 * OrderPaymentActivity inherit all of these bridge methods.
 */
package com.cydelin.android.yg.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.alipay.PayUtil;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.webview.WebViewActivity;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.entity.AlipayObject;
import com.cydelin.android.yg.entity.OrderPayment;
import com.cydelin.android.yg.entity.ShareInfo;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;

/**
 * 提供Webview不同页面支持的接口处理
 */
public class XWebviewActivity extends WebViewActivity {

    /**
     * Expects an OrderPayment JSON object; the payload is logged at error level.
     */
    @JavascriptInterface
    public void checkOrderPrice(final String json) {
        // Toasts, activity starts and finish() must run on mHandler's thread rather than the
        // bridge thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGApplication.logger.e("checkOrderPrice:" + json);
                if (TextUtils.isEmpty(json)) {
                    Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    OrderPayment orderInfo = JSON.parseObject(json, OrderPayment.class);
                    // A null parse result gets the same toast as empty input.
                    if (orderInfo == null) {
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                    } else if (orderInfo.getState() == 1) {
                        GGApplication.getInstance().startCheckOrderPriceAct(XWebviewActivity.this, orderInfo);
                        finish();
                    }


                }
            }
        });
    }

    /**
     * Expects a ShareInfo JSON object; the share screen is started with the application context
     * rather than this activity.
     */
    @JavascriptInterface
    public void shareToProduct(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(json)) {
                    Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    ShareInfo shareInfo = JSON.parseObject(json, ShareInfo.class);
                    if (shareInfo == null) {
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                    } else {
                        GGApplication.getInstance().startToShareInfo(getApplication(), shareInfo);
                    }
                }
            }
        });
    }

    /**
     * Expects a JSON array of OrderProduct. The first element's userId decides which contact is
     * looked up and which shop ID the order screen receives.
     */
    @JavascriptInterface
    public void placeOrder(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGApplication.logger.i("placeOrder:" + json);
                if (TextUtils.isEmpty(json)) {
                    Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    final ArrayList<OrderProduct> infos = (ArrayList<OrderProduct>) JSON.parseArray(json, OrderProduct.class);
                    // A null or empty list shows the error toast and places no order.
                    if (infos != null && infos.size() != 0) {
                        //得到用户信息，本地没有时从服务器获取
                        final MDao mDao = new MDao(GGApplication.getInstance());
                        // The contact is looked up locally first, so a network request is made
                        // only for users not cached yet.
                        final MContact mContact = mDao.findMContactByUid(infos.get(0).userId);
                        if (mContact == null) {
                            showProgressDialog(null);
                            // On failure or error, the server's errorNo is shown and the order
                            // screen is not opened.
                            GGHttpApi.getUserInfoById(infos.get(0).userId, new ClientCallback() {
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
                                    UserInfo userInfo = (UserInfo) o;
                                    // The fetched user is cached as a contact, so the next
                                    // placeOrder for the same userId takes the local branch below.
                                    mDao.saveMContact(userInfo.toMContact(null, 0));
                                    // After a server lookup, the shop comes from the user's
                                    // wshopId, not from the products' shopId.
                                    GGApplication.getInstance().startOrderAct(getContext(), infos, userInfo.getWshopId());
                                }
                            });
                        } else {
                            // With a cached contact, the first product's shopId is used as the
                            // shop, with no request.
                            GGApplication.getInstance().startOrderAct(getContext(), infos, infos.get(0).shopId);
                        }
                    } else {
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * 去付款
     *
     * @param orderId 订单ID
     */
    @JavascriptInterface
    public void goOrderPayment(final String orderId, final String payUrl) {
        // Both the order ID and the payment URL must be non-empty; if either is missing, the error
        // toast is shown and no screen opens.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGApplication.logger.i("goOrderPayment:orderId=" + orderId + ",payUrl=" + payUrl);
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payUrl)) {
                    Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    GGApplication.getInstance().previewPaymentView(XWebviewActivity.this, orderId, payUrl);
                }
            }
        });

    }

    /**
     * 去店铺
     *
     * @param wShopId 微店ID
     */
    @JavascriptInterface
    public void goShopInfo(final String wShopId) {
        // Only shops already stored locally can be opened; an unknown ID shows the error toast and
        // returns early.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGApplication.logger.i("goShopInfo=" + wShopId);
                if (TextUtils.isEmpty(wShopId)) {
                    Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    MDao mDao = new MDao(GGApplication.getInstance());
                    MShop mShop = mDao.findMShopByWShopId(wShopId);
                    if (mShop == null) {
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The attention flag is set on the loaded object before it is passed on; it is
                    // not written back to the database here.
                    mShop.setAttention(1);
                    GGApplication.getInstance().startShopInfoAct(XWebviewActivity.this, mShop);
                }
            }
        });
    }

    /**
     * 支付订单
     *
     * @param json
     */
    @JavascriptInterface
    public void alipay(final String json) {
        // Expects an AlipayObject JSON object, which is handed to the PayUtil instance obtained
        // for this activity.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGApplication.logger.i("alipay:" + json);
                if (TextUtils.isEmpty(json)) {
                    Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    AlipayObject aplipay = JSON.parseObject(json, AlipayObject.class);
                    if (aplipay == null) {
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                    } else {
                        PayUtil.getInstance(XWebviewActivity.this).pay(aplipay);
                    }

                }
            }
        });
    }
}
