/*
 * Runs the first-time background sync and refreshes the local cache of followed shops.
 * firstSyncContact starts the contact sync, the friend list and loadFollowedShopList only when
 * SettingUtility.firstSyncContact returns true. loadFollowedShopList asks the server for the
 * followed shops around the stored position and writes each returned row into the MDao database on
 * a new thread.
 */
package com.cydelin.android.wg;

import android.os.Handler;

import com.cydelin.android.ge.BackgoundManager;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.SettingUtility;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.WShopListResponse;

import java.util.List;

public class YGBackgoundManager extends BackgoundManager {

    public static Handler notifySeekAppHandler;

    public static void firstSyncContact() {
        //同步通讯录
        if (SettingUtility.firstSyncContact()) {
            syncContact();
            // 同步好友列表
            loadFriendList();
            // 加载关注的商铺列表
            loadFollowedShopList();
        }
    }

    // 下载关注的商铺列表
    public static void loadFollowedShopList() {
        // The position comes from the saved preferences, longitude first; both are empty strings
        // if saveLocation never ran. Failures and errors are ignored, which leaves the cache as it
        // was.
        GGHttpApi.getWShopFollowedList(GGApplication.getInstance().getLongitude(), GGApplication.getInstance().getLatitude(), 10000, 1, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                WShopListResponse listResponse = (WShopListResponse) data;
                final List<WShopListEntity> shopList = listResponse.getRows();
                // The database writes run on a new thread, so they stay off the thread that
                // delivers the callback; a null rows list saves nothing.
                new Thread(){
                    @Override
                    public void run() {
                        if (shopList != null) {
                            MDao db = new MDao(GGApplication.getInstance());
                            for (int i = 0; i < shopList.size(); i++) {
                                WShopListEntity shopInfo = shopList.get(i);
                                // 检查本地是否已经有缓存
                                MShop tempShop = db.findMShop(shopInfo.refrenceId);
                                MShop mShop = shopInfo.toMShop(tempShop);
                                db.saveMShop(mShop);
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String error, Exception exception) {

            }

            @Override
            public void onError(String error, Exception exception) {

            }
        });
    }

}
