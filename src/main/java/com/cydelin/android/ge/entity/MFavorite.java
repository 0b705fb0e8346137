/*
 * Four public string fields with no methods, so any of them may be null until it is set.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 收藏的消息内容，以json存于CollectMessage.context
 */
public class MFavorite implements Serializable {

	private static final long serialVersionUID = 1L;
	public String content; //文本
	public String url;
	public String filePath;
	public String audioLen; //语音长度

}
