// Stand-in for the Sina Weibo share SDK, which no registry serves: the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
