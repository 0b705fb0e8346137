// Stand-in for the Easemob chat SDK, which no registry serves: a text body.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}
}
