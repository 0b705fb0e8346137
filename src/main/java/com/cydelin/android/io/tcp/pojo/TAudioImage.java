/*
 * Holds an audio or image element's length and URL, both as strings.
 */
package com.cydelin.android.io.tcp.pojo;

/*
 * 音频/图片元素
 */
public class TAudioImage {
    public String length;
    public String url;
}
