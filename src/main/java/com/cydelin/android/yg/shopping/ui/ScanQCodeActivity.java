/*
 * Handles codes read by the CaptureActivity base in two ways. doSearchUser looks up a user and
 * opens the friend-info screen. doSearchShop fetches a shop and opens either a dealer shop screen
 * or a real shop screen. On success it starts the next screen and finishes. When there is no
 * result, a failure or an error, it shows a toast and calls onResume() again instead of finishing,
 * so the activity stays open. Local records from mDao are merged with server data before a screen
 * is opened.
 */
package com.cydelin.android.yg.shopping.ui;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.ShopDetail;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.zxing.CaptureActivity;

/**
 * 扫二维码 activity
 */
public class ScanQCodeActivity extends CaptureActivity {

    @Override
    public void doSearchUser(String barCode) {
        // The dialog stays up until a callback closes it.
        showProgressDialog();
        TXApi.searchAccurate(barCode, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {

                closeProgressDialog();
                if (data == null) {
                    showLongToast("没有搜索到结果");
                    onResume();
                } else {
                    ShopDetail shopDetail = (ShopDetail) data;
                    // Looks up a stored contact by the user's refrenceId; friendFlag stays 0 when
                    // no contact is stored.
                    MContact mContact = mDao.findMContactByUid(shopDetail.mobileUserm.getRefrenceId());

                    int friendFlag = 0;
                    if (mContact != null)
                        friendFlag = mContact.getFriendFlag();
                    // toMContact is given the stored contact, which may be null, together with its
                    // friend flag.
                    BaseApp.getInstance().startFriendInfoAct(ScanQCodeActivity.this, shopDetail.mobileUserm.toMContact(mContact, friendFlag));
                    finish();
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String content, Exception error) {
                closeProgressDialog();
                showLongToast(content);
                onResume();
            }

            @Override
            public void onError(String content, Exception error) {
                closeProgressDialog();
                showLongToast(content);
                onResume();
            }
        });
    }


    @Override
    public void doSearchShop(final String barCode) {
        //从后台获取店铺详情
        mLoaddingLayout.setVisibility(View.VISIBLE);
        // The network is checked before the request; without a connection, the loading layout is
        // hidden again and no request is sent.
        if (!AppUtil.isNetworkAvailable(this)) {
            mLoaddingLayout.setVisibility(View.GONE);
            showShortToast(R.string.toast_failed);
            onResume();
        } else {
            GGHttpApi.getScanShop(barCode, new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    mLoaddingLayout.setVisibility(View.GONE);
                    ShopDetail shopDetail = (ShopDetail) data;
                    GGApplication.logger.i("shopDetail" + shopDetail);
                    if (shopDetail != null) {
                        GGApplication.logger.i("dealerShop:" + shopDetail.dealerShop + ",realShop:" + shopDetail.realShop);
                        // dealerShop is checked before realShop, so when both are present the
                        // dealer path is taken.
                        if (shopDetail.dealerShop != null) {
                            MShop mShop = mDao.findMShop(shopDetail.dealerShop.refrenceId);
                            // A shop that is not stored locally is built from the scan result with
                            // attention 0 and opened without being saved.
                            if (mShop == null) {
                                MShop searchShop = shopDetail.toMShop(null, JSON.toJSONString(shopDetail));
                                searchShop.setAttention(0);//不是关注的店铺，进入判断
                                GGApplication.getInstance().startShopInfoAct(ScanQCodeActivity.this, searchShop, barCode);
                                finish();
                            } else {
                                // A shop that is already stored is refreshed from the scan result,
                                // marked with attention 1 and saved back before its screen opens.
                                mShop = shopDetail.toMShop(mShop, JSON.toJSONString(shopDetail));
                                mShop.setAttention(1);
                                mDao.saveMShop(mShop);
                                GGApplication.getInstance().startShopInfoAct(ScanQCodeActivity.this, mShop, barCode);
                                finish();
                            }
                        } else if (shopDetail.realShop != null) {
                            // The real shop object from the response is passed straight to its
                            // screen.
                            GGApplication.getInstance().startRealShopInfoAct(ScanQCodeActivity.this, shopDetail.realShop, barCode);
                            finish();
                        } else {
                            // A response with neither shop type is treated like an empty result.
                            showLongToast("二维码对应店铺不存在！");
                            onResume();
                        }

                    } else {
                        showLongToast("二维码对应店铺不存在！");
                        onResume();
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {

                }

                @Override
                public void onFailure(String content, Exception error) {
                    mLoaddingLayout.setVisibility(View.GONE);
                    showLongToast(content);
                    onResume();
                }

                @Override
                public void onError(String content, Exception error) {
                    mLoaddingLayout.setVisibility(View.GONE);
                    showLongToast(content);
                    onResume();
                }
            });
        }
    }

}
