/*
 * Handles the notice that a friend request was accepted. It parses the MFriendRequest attachment,
 * marks the sender as a friend in the local contact store and turns the incoming Msg into a local
 * text message announcing the acceptance. When the contact is not stored yet, it fetches the
 * profile through TXApi, with up to three attempts, and saves it before the rewrite. The rewritten
 * message then goes through the same save, notify and callback steps as an ordinary chat message,
 * filed under the contact's code as session id.
 */
package com.cydelin.android.im.handle;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.entity.MFriendRequest;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.im.CommonUtils;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.io.http.ClientCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * @Description: 接受好友请求
 */
public class SessionFriendRequestConfirmHandler extends SessionMsgHandler {

    @Override
    public void handleSessionType(final Msg msg, final boolean isOffline) {
        // friendReq.id is the uid used both for the local lookup and for the remote profile fetch.
        MFriendRequest friendReq = JSON.parseObject(msg.getAttachstr(), MFriendRequest.class);
        final MDao mDao = new MDao(BaseApp.getInstance());
        final MPhoneContactDao mPhoneContactDao = new MPhoneContactDao(BaseApp.getInstance());
        MContact mContact = mDao.findMContactByUid(friendReq.id);

        if(mContact != null) {
            // Writes friend flag 1 to the contact and then tel state 2 to the phone-contact row
            // found by the contact's user name. The remote path writes the same tel state, looking
            // the row up by account name instead.
            mContact.setFriendFlag(1);
            mDao.saveMContact(mContact);

            MPhoneContact mPhoneContact = mPhoneContactDao.findMPhoneContact(mContact.getUserName());
            if(mPhoneContact != null) {
                mPhoneContact.setTelState(2);
                mPhoneContactDao.saveMPhoneContact(mPhoneContact);
            }

            // Session id and sender id are both the contact code, so the message is filed under
            // that contact's session.
            formatMsg(msg, mContact.getCode(), mContact.getCode(), isOffline);
        } else {
            // Contact unknown locally, so it is fetched with three attempts allowed.
            findContact(msg, friendReq.id, 3, isOffline);
        }
    }

    /**
     * Asynchronous and recursive: each onFailure or onError calls again with times - 1, so a start
     * of 3 gives at most three requests. At 0 it stops silently and the message is neither saved
     * nor delivered. Work done in the callback runs after the factory's synchronized handleMessage
     * has returned.
     */
    private void findContact(final Msg msg, final String id, final int times, final boolean isOffline) {
        if(times > 0) {
            TXApi.getUserInfoById(id, new ClientCallback() {
                @Override
                public void onSuccess(Object data) {

                    MDao mDao = new MDao(BaseApp.getInstance());
                    final MPhoneContactDao mPhoneContactDao = new MPhoneContactDao(BaseApp.getInstance());

                    UserInfo userInfo = (UserInfo) data;
                    // Builds a fresh contact from the fetched profile and saves it before the
                    // phone-contact lookup and the rewrite.
                    MContact mContact = userInfo.toMContact(null, 1);
                    mDao.saveMContact(mContact);

                    MPhoneContact mPhoneContact = mPhoneContactDao.findMPhoneContact(userInfo.getUserAccount());
                    if(mPhoneContact != null) {
                        mPhoneContact.setTelState(2);
                        mPhoneContactDao.saveMPhoneContact(mPhoneContact);
                    }

                    formatMsg(msg, mContact.getCode(), mContact.getCode(), isOffline);
                }

                @Override
                public void onProgress(int rate, int total) {

                }

                @Override
                public void onFailure(String errCode, Exception e) {
                    findContact(msg, id, times - 1, isOffline);
                }

                @Override
                public void onError(String httpCode, Exception e) {
                    findContact(msg, id, times - 1, isOffline);
                }
            });
        }
    }

    /**
     * Reuses the incoming Msg object. It gets a new id from AppUtil.getUid, is forced to TXT type
     * and NORMAL session, and has its attachment and content replaced by a fixed acceptance text,
     * so the stored record is an ordinary text message.
     */
    private void formatMsg(final Msg msg, String sessionId, String fromId, final boolean isOffline) {
        msg.setMsgId(AppUtil.getUid());
        msg.setMessageType(MessageType.TXT);
        msg.setSessionId(sessionId);
        msg.setFromId(fromId);
        msg.setSessionTypeEnum(SessionType.NORMAL);
        msg.setIsSend(0);
        msg.setDirect(1);

        // time and tag_time get the same current millisecond value.
        long time = new Date().getTime();
        msg.setTime(time);
        msg.setTag_time(time);

        msg.setAttachstr("我通过了你的好友请求，现在我们可以开始聊天了");
        msg.setContent("我通过了你的好友请求，现在我们可以开始聊天了");
        msg.setResultCode(16000);

        MDao mdao = new MDao(BaseApp.getInstance());

        // Offline messages are saved with false and raise no notification. Online ones branch on
        // whether this session's chat screen is in the background.
        if(isOffline) {
            mdao.saveMsg(msg, false);

            callbackMsg(msg);
        } else {
            boolean isChatActBg = CommonUtils
                    .isChatActBackground(msg.getSessionId());
            // In the background, the message is saved with false and a notification is shown only
            // if receiving is enabled in settings and the session's MsgLst notify flag is 0.
            // Otherwise it is saved with true.
            if (isChatActBg) {
                mdao.saveMsg(msg, false);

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
            ArrayList<GCallback> callbacks = BaseApp.getInstance().hxSDKHelper.getCallbacks();

            Iterator<GCallback> eventItor = callbacks.iterator();
            // Each registered GCallback receives the message through handlerMsg, and callbackMsg
            // is issued once per iteration of this loop.
            while (eventItor.hasNext()) {
                GCallback cb = eventItor.next();
                cb.handlerMsg(msg);

                callbackMsg(msg);
            }
        }
    }
}
