// Stand-in for the Sina Weibo share SDK, which no registry serves: an error from Weibo.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
