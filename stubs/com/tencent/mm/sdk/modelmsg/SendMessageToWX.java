// Stand-in for the Tencent WeChat share SDK, which no registry serves: a request to share an item
// to a chat or to the timeline.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
