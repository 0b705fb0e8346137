/*
 * Handles shop-dynamic messages only for shops already stored locally. When findMShop returns null
 * for the session id, the message is neither saved nor forwarded. Otherwise it is saved and
 * forwarded like a normal chat, except that the background check uses the shop list screen.
 */
package com.cydelin.android.im.handle;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.im.CommonUtils;
import com.cydelin.android.im.NotificationUtil;

/**
 * @Description: 店铺动态消息处理器
 */
public class SessionShopDynamicHandler extends SessionMsgHandler {

    @Override
    public void handleSessionType(Msg msg, boolean isOffline) {
        MDao mDao = new MDao(BaseApp.getInstance());
        MShop mShop = mDao.findMShop(msg.getSessionId());
        if(mShop != null) {
            if(isOffline) {
                mDao.saveMsg(msg, false);
                callbackMsg(msg);
            } else {
                boolean isShopListActBg = CommonUtils.isShopListActBackground();
                if (isShopListActBg) {
                    mDao.saveMsg(msg, false);
                    // 配置项 如果消息提醒开启
                    if (BaseApp.getInstance().isSettingReceiveMsg()) {
                        // Only the receive-messages setting gates this notification; unlike normal
                        // chat, no per-session notify flag is checked.
                        NotificationUtil.showShopDynamicNotification(BaseApp.getInstance(),
                                msg);
                    }
                } else {
                    mDao.saveMsg(msg, true);
                }

                callbackMsg(msg);
            }


        }
    }
}
