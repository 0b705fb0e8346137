// Stand-in for the Easemob chat SDK, which no registry serves: the body of a command message,
// which only the chat server sends.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;
}
