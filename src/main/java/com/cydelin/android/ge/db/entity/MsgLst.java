/*
 * Table row for one conversation, keyed by session id, holding its latest message, unread count
 * and top and notify flags. The session type is stored as an int, and getSessionTypeEnum builds
 * and caches its SessionType on demand. setSessionTypeEnum writes the enum and the int together so
 * they stay equal. Search counts, member data and the enum cache are kept in memory only.
 */
package com.cydelin.android.ge.db.entity;

import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;
import com.cydelin.android.utils.db.table.DbModel;

import java.io.Serializable;
import java.util.List;

/**
 * 会话列表，一个会话一行，保存该会话的最新消息
 */
@Table(name = "msglst")
public class MsgLst implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * As the primary key, sessionId allows only one row per conversation, which is updated as new
     * messages arrive.
     */
    @Column(column = "sessionId")
    @Id
    private String sessionId; //会话ID

    /**
     * Only written through setSessionTypeEnum, which keeps it in step with the cached enum.
     */
    @Column(column = "sessionType")
    private int sessionType; //会话类型 SessionType

    @Column(column = "msgId")
    private String msgId; //最新消息ID

    @Column(column = "fromId")
    private String fromId;

    @Column(column = "fromType")
    private int fromType;

    /**
     * Time of the latest message kept in this row.
     */
    @Column(column = "time")
    private long time;

    @Column(column = "isSend")
    private int isSend;

    @Column(column = "content")
    private String content;

    @Column(column = "unReadNum")
    private int unReadNum; //未读条数

    @Column(column = "topFlag")
    private int topFlag; //1：置顶

    @Column(column = "notifyFlag")
    private int notifyFlag; //0：新消息提醒，1：免打扰

    @Transient
    private int searchCount; //搜索到的消息条数

    @Transient
    private List<DbModel> menberList; //会话成员的资料

    /**
     * Starts null, including on rows loaded from the table, and is filled on first call to
     * getSessionTypeEnum.
     */
    @Transient
    private SessionType sessionTypeEnum = null;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    /**
     * The enum is built from the stored int on first call and the same instance is returned
     * afterwards.
     */
    public SessionType getSessionTypeEnum() {
        if (sessionTypeEnum == null) {
            sessionTypeEnum = SessionType.newInstance(sessionType);
        }
        return sessionTypeEnum;
    }

    /**
     * The argument must not be null, because its type is read right away. Both fields change
     * together.
     */
    public void setSessionTypeEnum(SessionType sessionType) {
        this.sessionTypeEnum = sessionType;
        this.sessionType = sessionType.getType();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public int getNotifyFlag() {
        return notifyFlag;
    }

    public void setNotifyFlag(int notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    /**
     * Null until set, because member data is not stored with the row.
     */
    public List<DbModel> getMenberList() {
        return menberList;
    }

    public void setMenberList(List<DbModel> menberList) {
        this.menberList = menberList;
    }
}
