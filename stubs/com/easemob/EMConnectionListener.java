// Stand-in for the Easemob chat SDK, which no registry serves: hears when the chat connection comes
// up (at each login) or goes down (never, as the stand-in needs no network).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
