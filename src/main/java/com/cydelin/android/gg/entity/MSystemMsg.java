/*
 * Stores one system message (friend request, invite or added-friend notice) as a row of the
 * "systemMsg" table through the project's annotation-based DB mapping. Each persisted field
 * carries a @Column name, and the static type and read-state codes plus the in-memory member list
 * are marked @Transient so the mapping leaves them out. The uid and msgType fields are both marked
 * @CombinedPrimary, and id is marked @NoAutoIncrement. Callers fill the object through the setters
 * before saving, and read it back through the getters for display.
 */
package com.cydelin.android.gg.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.CombinedPrimary;
import com.cydelin.android.utils.db.annotation.NoAutoIncrement;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;
import com.cydelin.android.utils.db.table.DbModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息数据对象，主要用于存储与显示
 * 
 */
@Table(name = "systemMsg")
public class MSystemMsg {

	/** 标志消息类型 */
	@Transient
	public static final int SYSTEMMSG_FRIEND_REQUEST = 0;// 好友请求消息
	@Transient
	public static final int SYSTEMMSG_FRIEND_INVITE = 1;// 好友邀请消息
	@Transient
	public static final int SYSTEMMSG_FRIEND_ADDED = 2;// 成功加了好友
	/** 标志是否已读 */
	@Transient
	public static final int SYSTEMMSG_UNREAD = 0;// 未读
	/**
	 * Read-state codes: 0 unread, 1 read. A new object's int isRead starts at Java's default 0, so
	 * it counts as SYSTEMMSG_UNREAD until setIsRead(SYSTEMMSG_READ) is called.
	 */
	@Transient
	public static final int SYSTEMMSG_READ = 1;// 已读

	/** ===================================================数据字段================================================ */

	/** 标志主键 */
	@NoAutoIncrement
	private long id;
	/** 消息产生时间 */
	@Column(column = "time")
	private long time;
	/** 用户ID */
	@Column(column = "uid")
	@CombinedPrimary
	private String uid;
	@Column(column = "code")
	private String code;
	/** 消息类型 */
	@Column(column = "msgType")
	@CombinedPrimary
	private int msgType;
	/** 消息正文 */
	@Column(column = "msg")
	private String msg;
	/** message是否已读 */
	@Column(column = "isRead")
	private int isRead;
	/** 备用存储字符串1 */
	@Column(column = "extra1")
	private String extra1;
	/** 备用存储整数2 */
	@Column(column = "extra2")
	private int extra2;
	/** 成员列表 */
	@Transient
	private List<DbModel> menberList = new ArrayList<DbModel>();

	/** ===================================================getter setter================================================ */

	public String getCode() {
		return code;
	}

	public String getExtra1() {
		return extra1;
	}

	public int getExtra2() {
		return extra2;
	}

	public long getId() {
		return id;
	}

	public int getIsRead() {
		return isRead;
	}

	public List<DbModel> getMenberList() {
		return menberList;
	}

	public String getMsg() {
		return msg;
	}

	public int getMsgType() {
		return msgType;
	}

	public long getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(int extra2) {
		this.extra2 = extra2;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show up here;
	 * passing null makes getMenberList return null.
	 */
	public void setMenberList(List<DbModel> menberList) {
		this.menberList = menberList;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
