/*
 * Serializable holder for a voice message's local file path, length, url and file name, all kept
 * as strings.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 语音消息
 */
public class MAudio implements Serializable {

	private static final long serialVersionUID = 7990740539852129915L;

	//播放loading
	public static final String AUDIO_PRE_DISPLAY_FLAG = "loading";

	public String filePath;
	public String length;
	public String url;
	public String fileName;

}
