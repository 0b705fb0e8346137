/*
 * Handles meet-session messages. It looks up the previous meet message for the same session id,
 * copies its message id onto the new one and derives the read flag from it. It then saves the
 * message and forwards it through callbackMsg; the offline and online paths save the same way.
 */
package com.cydelin.android.im.handle;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.im.CommonUtils;

/**
 * @Description: 偶遇界面消息接收处理机制
 */
public class SessionMsgMeetHandler extends SessionMsgHandler {

    @Override
    public void handleSessionType(final Msg msg, final boolean isOffline) {
        MDao mdao = new MDao(BaseApp.getInstance());
        Msg oldMsg = mdao.findMsgMeetByUid(msg.getSessionId());

        boolean isRead = false;
        // isRead is true only when an earlier message exists and its extra2 is 0. A first message,
        // or one whose predecessor has any other extra2, is saved with false.
        if (oldMsg != null) {
            if (oldMsg.getExtra2() == 0) {
                isRead = true;
            }

            msg.setMsgId(oldMsg.getMsgId());
        }

        if(isOffline) {
            mdao.saveMsg(msg, isRead);
            callbackMsg(msg);
        } else {
            boolean isMeetListActBg = CommonUtils.isMeetListActBackground();
            if (isMeetListActBg) {
                mdao.saveMsg(msg, isRead);
            } else {
                mdao.saveMsg(msg, isRead);
            }
            callbackMsg(msg);
        }


    }
}
