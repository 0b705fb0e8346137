/*
 * Handles date-session messages. Offline ones are saved with false. Online ones are saved with
 * false when the date list screen is in the background and with true otherwise. Every path then
 * forwards the message through callbackMsg, with no system notification.
 */
package com.cydelin.android.im.handle;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.im.CommonUtils;

/**
 * @Description: 约伴界面消息接收处理机制
 */
public class SessionMsgDateHandler extends SessionMsgHandler {

    @Override
    public void handleSessionType(Msg msg, boolean isOffline) {
        MDao mdao = new MDao(BaseApp.getInstance());

        if(isOffline) {
            mdao.saveMsg(msg, false);
            callbackMsg(msg);
        } else {
            // 更新所有约伴消息提示状态
            boolean isDateListActBg = CommonUtils.isDateListActBackground();
            if (isDateListActBg) {
                mdao.saveMsg(msg, false);
            } else {
                mdao.saveMsg(msg, true);
            }

            callbackMsg(msg);
        }
    }
}
