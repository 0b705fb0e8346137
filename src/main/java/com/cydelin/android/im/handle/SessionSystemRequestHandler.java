/*
 * Routes system-session messages by type. Friend requests and store order info are saved through
 * MDao and passed to callbackSysMsg; any other type is ignored. For a friend request from a
 * contact whose friend flag is 1, the server is asked to confirm the invite first, and the request
 * is stored only if that call fails or errors. When online and isSysMsgActBackground() is true, a
 * notification is also shown. Each saveMsg call's second argument is true or false depending on
 * the path taken.
 */
package com.cydelin.android.im.handle;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MFriendRequest;
import com.cydelin.android.ge.entity.MStoreOrderInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.im.CommonUtils;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;

public class SessionSystemRequestHandler extends SessionMsgHandler {

    @Override
    public void handleSessionType(final Msg msg, boolean isOffline) {
        // Any message type other than these two falls through with no action.
        if(msg.getMessageType() == MessageType.FRIENDS_REQUEST){
            handlerFriendRequest(msg, isOffline);
        }else if(msg.getMessageType() == MessageType.STORE_ORDERINFO){
            handlerStoreOrderInfo(msg, isOffline);
        }
    }

    private void handlerFriendRequest(final Msg msg, final boolean isOffline) {
        // The attachment JSON supplies the request; its id is the sender's uid for the contact
        // lookup and its n is used in the notification text.
        final MFriendRequest friendRequest = JSON.parseObject(msg.getAttachstr(), MFriendRequest.class);
        final MDao mDao = new MDao(BaseApp.getInstance());
        MContact mContact = mDao.findMContactByUid(friendRequest.id);
        if (mContact != null) {
            if (mContact.getFriendFlag() == 1) {
                // If the confirm succeeds, the request is neither stored nor passed on.
                TXApi.confirmFriendInvite(mContact.getUid(), new ClientCallback() {
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                    }

                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onFailure(String responseString, Exception error) {
                        // Failure and error both fall back to storing the request as an ordinary
                        // pending one.
                        handlerTFriendRequest(friendRequest, msg, mDao, isOffline);
                    }

                    @Override
                    public void onError(String responseString, Exception error) {
                        handlerTFriendRequest(friendRequest, msg, mDao, isOffline);
                    }


                });
            }else{
                handlerTFriendRequest(friendRequest, msg, mDao, isOffline);
            }
        }else{
            handlerTFriendRequest(friendRequest, msg, mDao, isOffline);
        }
    }

    private void handlerTFriendRequest(MFriendRequest friendRequest, Msg msg, MDao mDao, boolean isOffline) {
        // The type is reset to 0 and written back into the attachment, so the stored message
        // carries the changed request.
        friendRequest.type = 0;
        msg.setAttachstr(JSON.toJSONString(friendRequest));
        // When this session already has a system message, the new one takes over its msgId and is
        // saved with true, whether or not it arrived offline.
        Msg oldMsg = mDao.findSystemMsgByUid(msg.getSessionId());
        if (oldMsg != null) {
            msg.setMsgId(oldMsg.getMsgId());
            mDao.saveMsg(msg, true);
            callbackSysMsg(msg);
        } else {
            if (isOffline) {//离线消息
                mDao.saveMsg(msg, false);
                callbackSysMsg(msg);
            } else {
                // A notification is shown only for a live message while isSysMsgActBackground() is
                // true; that case saves with false.
                if (CommonUtils.isSysMsgActBackground()) {
                    mDao.saveMsg(msg, false);
                    NotificationUtil.showSysMsgNotification(BaseApp.getInstance(), "收到" + friendRequest.n + "请求加为好友");
                } else {
                    mDao.saveMsg(msg, true);
                }
                callbackSysMsg(msg);
            }
        }
    }

    private void handlerStoreOrderInfo(Msg msg, boolean isOffline){
        MDao mdao = new MDao(BaseApp.getInstance());
        if (isOffline) {//离线消息
            mdao.saveMsg(msg, false);
            callbackSysMsg(msg);
        } else {
            if (CommonUtils.isSysMsgActBackground()) {
                mdao.saveMsg(msg, false);
                // The attachment object is cast to MStoreOrderInfo, and its t field becomes the
                // notification text.
                MStoreOrderInfo info = (MStoreOrderInfo) msg.getAttachObj();
                NotificationUtil.showSysMsgNotification(BaseApp.getInstance(), info.t);
            } else {
                mdao.saveMsg(msg, true);
            }
            callbackSysMsg(msg);
        }
    }

}
