/*
 * Stores and forwards ordinary chat messages. Offline ones are saved with false. Online ones are
 * saved with false plus an optional system notification when that session's chat screen is in the
 * background, or with true when it is showing. Every path ends in callbackMsg.
 */
package com.cydelin.android.im.handle;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.im.CommonUtils;
import com.cydelin.android.im.NotificationUtil;

/**
 * @Description: 普通通道接收消息处理器
 */
public class SessionMsgNormalHandler extends SessionMsgHandler {

    @Override
    public void handleSessionType(Msg msg, boolean isOffline) {
        MDao mdao = new MDao(BaseApp.getInstance());

        if (isOffline) {
            mdao.saveMsg(msg, false);

            callbackMsg(msg);
        } else {
            boolean isChatActBg = CommonUtils
                    .isChatActBackground(msg.getSessionId());
            if (isChatActBg) {
                mdao.saveMsg(msg, false);

                // The MsgLst is read only for its notify flag. A notification fires only when
                // receiving is enabled in settings and the flag is 0; any other flag value
                // suppresses it.
                MsgLst msglst = mdao.findMsgLstBySessionId(msg
                        .getSessionId());
                // 配置项 如果消息提醒开启 且 免打扰设置 为不免打扰
                if (BaseApp.getInstance().isSettingReceiveMsg()
                        && msglst.getNotifyFlag() == 0) {
                    NotificationUtil.showNotification(BaseApp.getInstance(), msg);
                }
            } else {
                mdao.saveMsg(msg, true);
            }

            callbackMsg(msg);
        }
    }
}
