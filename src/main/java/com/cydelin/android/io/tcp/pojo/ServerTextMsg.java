package com.cydelin.android.io.tcp.pojo;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.gg.dao.MsgSender;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.io.ContentCodec;
import com.cydelin.android.io.tcp.handler.MessageDispatcher;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.wg.GGApplication;

import java.util.Date;

/**
 * 文本消息数据格式类
 */
public class ServerTextMsg {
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
        // Fills msg in place and returns the same object. A null msg is only logged and returned
        // as null.
        if (msg != null) {
            msg.setTime(new Date().getTime());
            //直接通过sendtime ，来标明一条消息属于哪个会话 （3分钟以内为一个会话）
            //先获取本地 相同sessonid的 msg中的sendtime的值
            long csDate = DateUtil.getDateByFormat(getSendTime(), DateUtil.dateFormatYMDHMS_merge).getTime();
            long asDate = new MsgSender(GGApplication.getInstance()).getLastSendTime(msg.getSessionId());
            // A message more than 180000 ms (3 minutes) after the session's last send time gets
            // its own time tag. Otherwise it gets 0. Example: last send 10:00:00, this 10:02:59
            // gives 179000, so tag 0. At 10:03:01 it gives 181000, so tag = csDate.
            if (csDate - asDate > 180000) {
                msg.setTag_time(csDate);
            } else {
                msg.setTag_time(0);
            }
            if ("1".equals(sessionType)) {
                msg.setSessionType(0);
            } else {
                msg.setSessionType(2);
            }
            // 判断属于哪里的消息
            if ("1".equals(fromType)) {
                msg.setSessionType(0);
            } else {
                msg.setSessionType(1);
            }

            // Content is decoded by ContentCodec, then parsed as TMsg. A null result skips the
            // type mapping and the dispatch.
            TMsg tMsg = JSON.parseObject(ContentCodec.decode(getContent()),
                    TMsg.class);
            if (tMsg != null) {
                // 将服务器的消息类型转换为本地消息类型
                if ("1".equals(tMsg.t)) {
                    msg.setMsgType(0);
                } else if ("2".equals(tMsg.t)) {
                    msg.setMsgType(1);
                } else if ("3".equals(tMsg.t)) {
                    msg.setMsgType(2);
                } else if ("7".equals(tMsg.t)) {
                    msg.setMsgType(4);
                } else if ("4".equals(tMsg.t)) {
                    msg.setMsgType(3);
                } else if ("5".equals(tMsg.t)) {
                    msg.setMsgType(101);
                } else if ("6".equals(tMsg.t)) {
                    msg.setMsgType(100);
                } else if ("8".equals(tMsg.t)) {
                    msg.setMsgType(107);
                } else if ("14".equals(tMsg.t)) {
                    msg.setMsgType(108);
                } else if ("10".equals(tMsg.t)) {
                    msg.setMsgType(103);
                } else if ("9".equals(tMsg.t)) {
                    // Types 9, 11, 12 and 13 get their own session type and a prefixed session id.
                    // This keeps them apart from the plain chat that has the same id.
                    msg.setMsgType(102);
                    msg.setSessionType(5);
                    //如果某个会话为这个类型，那么sessionid加上一个标记
                    msg.setSessionId("meet_" + msg.getSessionId());
                } else if ("11".equals(tMsg.t)) {
                    msg.setMsgType(104);
                    msg.setSessionType(7);
                    msg.setSessionId("date_" + msg.getSessionId());
                } else if ("13".equals(tMsg.t)) {
                    msg.setMsgType(106);
                    msg.setSessionType(7);
                    msg.setSessionId("date_" + msg.getSessionId());
                } else if ("12".equals(tMsg.t)) {
                    msg.setMsgType(105);
                    msg.setSessionType(7);
                    msg.setSessionId("date_" + msg.getSessionId());
                }

                // tMsg.o must be non-null here, since toString is called on it.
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
     * The time tag is always the send time, with no 3-minute grouping. msgType is 100 and
     * sessionType is 3. Nothing is decoded or dispatched.
     */
    public Msg toDynamicMsg(Msg msg) {
        if (msg != null) {
            msg.setTag_time(DateUtil.getDateByFormat(getSendTime(), DateUtil.dateFormatYMDHMS_merge).getTime());
            msg.setTime(new Date().getTime());
            msg.setMsgType(100);
            msg.setSessionType(3);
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
            // Same as toDynamicMsg but with msgType 101 and sessionType 0.
            msg.setTag_time(DateUtil.getDateByFormat(getSendTime(), DateUtil.dateFormatYMDHMS_merge).getTime());
            msg.setTime(new Date().getTime());
            msg.setMsgType(101);
            msg.setSessionType(0);
        } else {
            GGApplication.logger.e("msg can not be null");
        }
        return msg;
    }
}
