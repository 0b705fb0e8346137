/*
 * Represents one chat message row in the msg table, with session, sender, timing, send status,
 * direction, type and content fields. The int columns msgType and sessionType are paired with
 * lazily built MessageType and SessionType objects, and the setters that take those objects write
 * both forms together. getAttachObj decodes attachstr into the class named by the message type. It
 * extends ProgressInfo, so a message can be handed to CustomMultiPartEntity, which records upload
 * progress on it. Equality and hashing depend on msgId alone.
 */
package com.cydelin.android.ge.db.entity;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.ge.entity.ProgressInfo;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;

import java.io.Serializable;

/**
 * The index statement runs after the table is created and covers sessionId, sessionType and time
 * in that order. Queries that filter on a session and sort or range on time can therefore use it.
 */
@Table(name = "msg" , execAfterTableCreated = "CREATE INDEX msg_sessionId_type_time ON msg(sessionId,sessionType,time)")
public class Msg extends ProgressInfo implements Serializable {

    /**
     * Send-status codes for isSend: 0 succeeded, 1 failed, 2 still sending.
     */
    @Transient
    public static final int MSG_SEND_SUCCESS = 0;
    @Transient
    public static final int MSG_SEND_FAIL = 1;
    @Transient
    public static final int MSG_SEND_ING = 2;

    /**
     * Direction codes for direct: 0 for a message this side sent, 1 for one it received.
     */
    @Transient
    public static final int MSG_DIRECT_SEND = 0;
    @Transient
    public static final int MSG_DIRECT_RECEIVE = 1;

    private static final long serialVersionUID = 5093548957803551081L;

    /**
     * Not annotated as a column, unlike the fields below; it is still read by toString and has its
     * own getter and setter.
     */
    private long id;
    @Column(column = "msgId")
    @Id
    private String msgId; //消息ID


    @Column(column = "sessionId")
    private String sessionId; //会话ID

    @Column(column = "fromId")
    private String fromId;  //发送者ID


    @Column(column = "sessionType")
    private int sessionType; //会话类型 SessionType

    @Column(column = "fromType")
    private int fromType; //发送者分类 1：买家 2：卖家

    @Column(column = "tag_time")
    private long tag_time; //tag大概的时间

    @Column(column = "time")
    private long time; //用于显示的时间

    @Column(column = "isSend")
    private int isSend; //MSG_SEND_SUCCESS = 0; MSG_SEND_FAIL = 1;MSG_SEND_ING = 2；

    @Column(column = "direct")
    private int direct;  //MSG_DIRECT_SEND = 0;  MSG_DIRECT_RECEIVE = 1;

    @Column(column = "msgType")
    private int msgType; //消息类型 MessageType

    @Column(column = "content")
    private String content;//内容 请从attachstr字段获取内容 （对于系统消息来说，已作为content存在）

    @Column(column = "attachstr")
    private String attachstr;//附加内容，文件url或图片url

    @Column(column = "extra1")
    private String extra1; //申请加入群的接收者id

    @Column(column = "extra2")
    private int extra2; //接收者类型,如买家为1,卖家为2,默认为0(SystemMessage有用到,其它类型的消息，无需使用该字段)

    @Column(column = "resultCode")
    private int resultCode;

    /**
     * Rebuilt by every getAttachObj call, so it holds only the last decoded value and is not
     * reused between calls.
     */
    @Transient
    private Object attachObj;

    /**
     * Built from msgType on first use. There is no int setter for msgType in this class, so
     * changes made through setMessageType update both the object and the int together.
     */
    private MessageType messageType = null;

    /**
     * Built from sessionType on first use; setSessionTypeEnum is the only setter here and keeps
     * the object and the int in step.
     */
    private SessionType sessionTypeEnum = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getTag_time() {
        return tag_time;
    }

    public void setTag_time(long tag_time) {
        this.tag_time = tag_time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    /**
     * The first call converts msgType and caches the result. Later calls return the cached object
     * without looking at msgType again.
     */
    public MessageType getMessageType() {
        if (messageType == null) {
            messageType = MessageType.newInstance(msgType);
        }
        return messageType;
    }

    /**
     * Copies the object's type code into msgType so the stored column matches. A null argument
     * throws NullPointerException on getType.
     */
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
        this.msgType = messageType.getType();
    }

    public int getSessionType() {
        return sessionType;
    }

    /**
     * Same lazy conversion as getMessageType, for the session type.
     */
    public SessionType getSessionTypeEnum() {
        if (sessionTypeEnum == null) {
            sessionTypeEnum = SessionType.newInstance(sessionType);
        }
        return sessionTypeEnum;

    }

    /**
     * Writes the code from getType into the sessionType column, so a null argument throws
     * NullPointerException.
     */
    public void setSessionTypeEnum(SessionType sessionType) {
        this.sessionTypeEnum = sessionType;
        this.sessionType = sessionType.getType();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachstr() {
        return attachstr;
    }

    public void setAttachstr(String attachstr) {
        this.attachstr = attachstr;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public int getExtra2() {
        return extra2;
    }

    public void setExtra2(int extra2) {
        this.extra2 = extra2;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Decodes attachstr on every call. A message type whose class is String returns attachstr
     * unchanged; any other type has fastjson parse it into a new instance of that class.
     */
    public Object getAttachObj() {
        // Fills the same messageType cache that getMessageType uses, so both methods see one
        // object.
        if (this.messageType == null) {
            this.messageType = MessageType.newInstance(msgType);
        }
        // Compares Class objects by identity; String-typed messages skip JSON parsing because
        // their attachment is stored as raw text.
        if (this.messageType.getClazz() == String.class) {
            attachObj = attachstr;
        } else {
            attachObj = JSON.parseObject(attachstr, this.messageType.getClazz());
        }
        return attachObj;
    }

    /**
     * Lists the stored fields except tag_time and extra2, and leaves out the transient and cached
     * objects.
     */
    @Override
    public String toString() {
        return "Msg{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", sessionId=" + sessionId +
                ", fromId=" + fromId +
                ", sessionType=" + sessionType +
                ", fromType=" + fromType +
                ", time=" + time +
                ", isSend=" + isSend +
                ", direct=" + direct +
                ", msgType=" + msgType +
                ", content=" + content +
                ", attachstr=" + attachstr +
                ", extra1=" + extra1 +
                ", resultCode=" + resultCode +
                '}';
    }

    /**
     * Only msgId decides equality, so two rows with the same id but different content are equal.
     * msgId must be set on this object before the call.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Msg))
            return false;
        Msg item = (Msg) o;
        return msgId.equals(item.msgId);
    }

    /**
     * 629 plus msgId's hash, consistent with equals since both use msgId alone.
     */
    @Override
    public int hashCode() {
        return 17 * 37 + msgId.hashCode();
    }
}
