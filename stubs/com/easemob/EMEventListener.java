// Stand-in for the Easemob chat SDK, which no registry serves: receives chat events.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
