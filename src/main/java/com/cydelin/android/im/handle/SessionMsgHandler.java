/*
 * Base class for the per-session message handlers. handleMessage first rewrites the payload
 * according to the message type, then passes the Msg to the subclass's handleSessionType, which
 * stores it and notifies listeners. The type step must come first because subclasses save the
 * attachment and content it rewrites. callbackMsg and callbackSysMsg forward to the app's
 * hxSDKHelper.
 */
package com.cydelin.android.im.handle;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MAudio;
import com.cydelin.android.ge.entity.MImage;
import com.cydelin.android.utils.FileUtil;

import java.io.File;

/**
 * @Description: 单聊各种情况处理机制
 */
public abstract class SessionMsgHandler {

    public void handleMessage(Msg msg, boolean isOffline) {
        // 处理消息类型
        handleMsgType(msg);
        // 处理消息会话类型
        handleSessionType(msg, isOffline);
    }

    public void handleMsgType(Msg msg) {
        // Only IMAGE, AUDIO and TXT change the message. The listed chat, order, meet and date
        // types and every constant not listed pass through untouched.
        switch (msg.getMessageType()) {
            case IMAGE:
                MImage mImage = JSON.parseObject(msg.getAttachstr(), MImage.class);
                // Makes the URL full with getFullUrl. The local path is the image cache dir plus
                // the MD5-based name of that full URL, so one URL always maps to the same file.
                // The updated object is then serialized back into the attachment.
                mImage.url = BaseApp.getInstance().getFullUrl(mImage.url);
                Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
                mImage.filePath = BaseApp.getInstance().getImgCacheDir()
                        + File.separator + md5FileNameGenerator.generate(mImage.url);
                mImage.fileName = FileUtil.getFileName(mImage.filePath);
                msg.setAttachstr(JSON.toJSONString(mImage));
                break;
            case AUDIO:
                MAudio mAudio = JSON.parseObject(msg.getAttachstr(), MAudio.class);
                mAudio.url = BaseApp.getInstance().getFullUrl(mAudio.url);
                // fileName is set to the literal loading before the attachment is re-serialized
                // with its full URL.
                mAudio.fileName = "loading";
                msg.setAttachstr(JSON.toJSONString(mAudio));
                break;
            case TXT:
                // Text arrives in the attachment string and is copied into content for display and
                // storage.
                msg.setContent(msg.getAttachstr());
                break;
            case CHAT_GOODS_ADDRESS:
                break;
            case CHAT_PRODUCT:
                break;
            case CHAT_NEWS:
                break;
            case ORDERPRICE_UPDATE:
                break;
            case MEET_HI_S:
                break;
            case MEET_HI_F:
                break;
            case DATE_REQUEST:
                break;
            case DATE_OPERATION:
                break;
            case DATE_REQUEST_PERATION:
                break;
        }

    }

    public abstract void handleSessionType(Msg msg, boolean isOffline);

    public void callbackMsg(Msg msg) {
        BaseApp.getInstance().hxSDKHelper.callbackMsg(msg);
    }

    public void callbackSysMsg(Msg msg) {
        BaseApp.getInstance().hxSDKHelper.callbackSysMsg(msg);
    }
}
