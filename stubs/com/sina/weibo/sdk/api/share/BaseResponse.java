// Stand-in for the Sina Weibo share SDK, which no registry serves: the Weibo app's answer to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
}
