/*
 * One news entry from a shop's feed: a title, an image and a link to the full article. Each is a
 * string behind a plain getter and setter with no checks.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 店铺动态中的一条资讯
 */
public class MShopDynamicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String newsImg; //图片
	private String linkUrl; //原文链接

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(String newsImg) {
		this.newsImg = newsImg;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
