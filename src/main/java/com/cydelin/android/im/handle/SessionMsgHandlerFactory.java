/*
 * Routes each incoming Msg to a handler chosen by its SessionType. A new handler object is built
 * for every message. handleMessage is synchronized on the single factory, so messages are handled
 * one at a time. YUEGUANG, GROUP, SHOP_GROUP, MEET_GROUP and DATE_GROUP get no handler, so such
 * messages are neither saved nor forwarded.
 */
package com.cydelin.android.im.handle;

import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.im.entity.SessionType;

/**
 * @Description: 单聊消息处理工厂(单例)
 */
public class SessionMsgHandlerFactory {

    private static SessionMsgHandlerFactory factory;

    private SessionMsgHandlerFactory() {

    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static SessionMsgHandlerFactory getFactory() {
        if (factory == null) {
            factory = new SessionMsgHandlerFactory();
        }
        return factory;
    }

    private SessionMsgHandler getSessionMsgHandler(SessionType msgType) {
        SessionMsgHandler sessionInstance = null;
        switch (msgType) {
            case NORMAL:
                sessionInstance = new SessionMsgNormalHandler();
                break;
            case YUEGUANG:
                break;
            case GROUP:
                break;
            case SHOP:
                sessionInstance = new SessionShopDynamicHandler();
                break;
            case SHOP_GROUP:
                break;
            case MEET:
                sessionInstance = new SessionMsgMeetHandler();
                break;
            case MEET_GROUP:
                break;
            case DATE:
                sessionInstance = new SessionMsgDateHandler();
                break;
            case DATE_GROUP:
                break;
            case SYSTEM:
                sessionInstance = new SessionSystemRequestHandler();
                break;
            case FRIENDREQUESTCONFIRM:
                sessionInstance = new SessionFriendRequestConfirmHandler();
                break;
            default:
                break;
        }

        return sessionInstance;
    }

    /**
     * The lock covers only the synchronous part of handling. Work a handler defers to a callback,
     * such as the friend-request profile fetch, runs outside it.
     */
    public synchronized void handleMessage(Msg msg, boolean isOffline) {
        SessionMsgHandler sessionMsgHandler = getSessionMsgHandler(msg.getSessionTypeEnum());
        if(sessionMsgHandler != null) {
            sessionMsgHandler.handleMessage(msg, isOffline);
        }
    }
}
