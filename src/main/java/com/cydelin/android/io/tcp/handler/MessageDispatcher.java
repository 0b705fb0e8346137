package com.cydelin.android.io.tcp.handler;

import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.im.handle.SessionMsgHandlerFactory;

/**
 * Hands a message that came over the IM connection to the program's message handling: the payload
 * becomes the message's attachment, then the handler of its session type stores it and tells the
 * screens, as for a message that comes through the chat service.
 */
public class MessageDispatcher {
    private static MessageDispatcher instance;

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * isOffline: the message waited on the server while the user was away (stored and passed on,
     * never notified).
     */
    public void dispatch(Msg msg, String attach, boolean isOffline) {
        msg.setAttachstr(attach);
        SessionMsgHandlerFactory.getFactory().handleMessage(msg, isOffline);
    }
}
