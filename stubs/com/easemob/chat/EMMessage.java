// Stand-in for the Easemob chat SDK, which no registry serves: a chat message with its body and
// string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	String msgId = UUID.randomUUID().toString();
	long msgTime = System.currentTimeMillis();
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	/**
	 * The type argument is ignored and Type has only TXT, whereas the SDK's createSendMessage
	 * keeps the given type as the message's type.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.direct = Direct.SEND;
		return message;
	}

	/** The copy that the receiving side gets. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage();
		copy.direct = Direct.RECEIVE;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.body = body;
		copy.attributes.putAll(attributes);
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	@Override
	public String toString() {
		return "EMMessage{id=" + msgId + ", from=" + from + ", to=" + to + "}";
	}
}
