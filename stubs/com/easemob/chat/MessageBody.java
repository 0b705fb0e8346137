// Stand-in for the Easemob chat SDK, which no registry serves: the body of a chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
