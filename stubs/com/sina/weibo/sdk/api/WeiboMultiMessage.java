// Stand-in for the Sina Weibo share SDK, which no registry serves: a post with text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
