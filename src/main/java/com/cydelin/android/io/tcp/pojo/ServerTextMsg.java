/*
 * Carries an incoming server message and fills local Msg records from it. toChatMsg stamps the
 * receive time and groups the message with its session's last stored message by send time. It then
 * picks a session type from sessionType and fromType, hex-decodes the content and parses it as
 * TMsg, maps its type code to a MessageType and hands the result to MessageDispatcher.
 * toDynamicMsg and toProductMsg only stamp times and set fixed types. Each converter fills the Msg
 * passed in and returns that same object, or null when given null.
 */
package com.cydelin.android.io.tcp.pojo;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.io.ConvertUtils;
import com.cydelin.android.io.tcp.handler.MessageDispatcher;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.wg.GGApplication;

import java.util.Date;

/**
 * 文本消息数据格式类
 */
public class ServerTextMsg {
    /**
     * Every field is kept as the raw string received; the converters compare sessionType and
     * fromType against "1".
     */
    private String fromType;
    private String msgType;
    private String groupId;
    private String receiverWCode;
    private String msgType_picOrVideo;
    private String content;
    private String degree;
    private String sendTime;
    private String sessionType;
    private String sessionType_groupOrOther;

    public String getContent() {
        return content;
    }

    public String getDegree() {
        return degree;
    }

    public String getFromType() {
        return fromType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgType_picOrVideo() {
        return msgType_picOrVideo;
    }

    public String getReceiverWCode() {
        return receiverWCode;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String getSessionType_groupOrOther() {
        return sessionType_groupOrOther;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgType_picOrVideo(String msgType_picOrVideo) {
        this.msgType_picOrVideo = msgType_picOrVideo;
    }

    public void setReceiverWCode(String receiverWCode) {
        this.receiverWCode = receiverWCode;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionType_groupOrOther(String sessionType_groupOrOther) {
        this.sessionType_groupOrOther = sessionType_groupOrOther;
    }

    /**
     * 转化为聊天消息对象
     */
    public Msg toChatMsg(Msg msg, boolean isOpenFrom) {
        // A null msg is only logged, and null is returned.
        if (msg != null) {
            // time is the local receive time, while tag_time below is derived from the server's
            // send time.
            msg.setTime(new Date().getTime());
            //直接通过sendtime ，来标明一条消息属于哪个会话 （3分钟以内为一个会话）
            //先获取本地 相同sessonid的 msg中的sendtime的值
            long csDate = DateUtil.getDateByFormat(getSendTime(), DateUtil.dateFormatYMDHMS_merge).getTime();
            // The lookup runs before any meet_/date_ prefix is added below, so it uses the
            // unprefixed session id.
            long asDate = new MDao(GGApplication.getInstance()).getLatelyMsgTime(msg.getSessionId());
            // 180000 ms is 3 minutes; with a send time of 10:05:00 and a last stored message at
            // 10:01:00 the gap is 240000, so tag_time is the send time; at 10:03:30 the gap is
            // 90000 and tag_time is 0.
            if (csDate - asDate > 180000) {
                msg.setTag_time(csDate);
            } else {
                msg.setTag_time(0);
            }
            // Any sessionType other than "1", null included, gives GROUP.
            if ("1".equals(sessionType)) {
                msg.setSessionTypeEnum(SessionType.NORMAL);
            } else {
                msg.setSessionTypeEnum(SessionType.GROUP);
            }
            // 判断属于哪里的消息
            if ("1".equals(sessionType) && "1".equals(fromType)) {
                msg.setSessionTypeEnum(SessionType.NORMAL);
            } else if ("1".equals(sessionType)) {
                msg.setSessionTypeEnum(SessionType.YUEGUANG);
            }

            // Content is hex-decoded (as the program's IM content is), then parsed as TMsg. A null
            // result skips the type mapping and the dispatch.
            TMsg tMsg = JSON.parseObject(ConvertUtils.hexToString(getContent()),
                    TMsg.class);
            if (tMsg != null) {
                // 将服务器的消息类型转换为本地消息类型 (the program's MessageType, whose codes are the server's)
                if ("1".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.TXT);
                } else if ("2".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.IMAGE);
                } else if ("3".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.AUDIO);
                } else if ("7".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.CHAT_LOCATION);
                } else if ("4".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.CHAT_GOODS_ADDRESS);
                } else if ("5".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.CHAT_PRODUCT);
                } else if ("6".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.CHAT_NEWS);
                } else if ("8".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.ORDERPRICE_UPDATE);
                } else if ("14".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.GOODS_RECEIPT_NOTICE);
                } else if ("10".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.MEET_HI_F);
                } else if ("9".equals(tMsg.t)) {
                    // The meet and date types also override the session type chosen earlier, and
                    // their id prefixes keep these sessions apart from plain chats with the same
                    // id.
                    msg.setMessageType(MessageType.MEET_HI_S);
                    msg.setSessionTypeEnum(SessionType.MEET);
                    //如果某个会话为这个类型，那么sessionid加上一个标记
                    msg.setSessionId("meet_" + msg.getSessionId());
                } else if ("11".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.DATE_REQUEST);
                    msg.setSessionTypeEnum(SessionType.DATE);
                    msg.setSessionId("date_" + msg.getSessionId());
                } else if ("13".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.DATE_REQUEST_PERATION);
                    msg.setSessionTypeEnum(SessionType.DATE);
                    msg.setSessionId("date_" + msg.getSessionId());
                } else if ("12".equals(tMsg.t)) {
                    msg.setMessageType(MessageType.DATE_OPERATION);
                    msg.setSessionTypeEnum(SessionType.DATE);
                    msg.setSessionId("date_" + msg.getSessionId());
                }

                // Dispatch runs for every parsed TMsg, unmapped codes included, with tMsg.o's
                // string form as the payload.
                MessageDispatcher.getInstance().dispatch(msg, tMsg.o.toString(), isOpenFrom);

            } else {
                GGApplication.logger.e("TMsg can not be null");
            }
        } else {
            GGApplication.logger.e("msg can not be null");
        }
        return msg;
    }

    /**
     * The time tag is always the send time, with no 3-minute grouping. The type is CHAT_NEWS and
     * the session type SHOP. Nothing is decoded or dispatched.
     */
    public Msg toDynamicMsg(Msg msg) {
        if (msg != null) {
            // The send time is used directly, and no stored message is queried.
            msg.setTag_time(DateUtil.getDateByFormat(getSendTime(), DateUtil.dateFormatYMDHMS_merge).getTime());
            msg.setTime(new Date().getTime());
            msg.setMessageType(MessageType.CHAT_NEWS);
            msg.setSessionTypeEnum(SessionType.SHOP);
        } else {
            GGApplication.logger.e("msg can not be null");
        }
        return msg;
    }

    /**
     * 转化为商品消息对象
     */
    public Msg toProductMsg(Msg msg) {
        if (msg != null) {
            // Same as toDynamicMsg but with type CHAT_PRODUCT and session type NORMAL.
            msg.setTag_time(DateUtil.getDateByFormat(getSendTime(), DateUtil.dateFormatYMDHMS_merge).getTime());
            msg.setTime(new Date().getTime());
            msg.setMessageType(MessageType.CHAT_PRODUCT);
            msg.setSessionTypeEnum(SessionType.NORMAL);
        } else {
            GGApplication.logger.e("msg can not be null");
        }
        return msg;
    }
}
