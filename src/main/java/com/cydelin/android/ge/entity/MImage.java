/*
 * Fields of an image message: a remote url, a local file path and a file name.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 图片消息
 */
public class MImage implements Serializable {

	private static final long serialVersionUID = 1L;
	public String url;
	public String filePath;
	public String fileName;

}
