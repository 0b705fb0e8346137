// Stand-in for the Easemob chat SDK, which no registry serves: the local messages of one chat.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	final List<EMMessage> messages = new ArrayList<EMMessage>();

	public void addMessage(EMMessage message) {
		messages.add(message);
	}
}
