/*
 * Public-field record of one offline message: sender, receiver, content, text, type and state
 * codes, and times.
 */
package com.cydelin.android.gg.http.bean;

public class OfflineMsgResponseMessagePojo {
	public long createTime;
	public String msgContent;
	public String msgText;
	public int msgType;
	public String receiveUser;
	public int sendState;
	public long sendTime;
	public int sendType;
	public String sendUser;
	public String sendUserCode;
}
