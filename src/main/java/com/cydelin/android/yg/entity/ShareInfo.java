/*
 * Serializable holder of what is shared: a title, a text, an image url, a link and a product id.
 * It has only plain getters and setters with no checks, so any field stays null until it is set.
 */
package com.cydelin.android.yg.entity;

import java.io.Serializable;

/**
 * 分享的内容
 */
public class ShareInfo implements Serializable {

	/**
	 * Fixed, so serialized copies keep matching this class while its fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String imageUrl;
	private String actionUrl; //点击分享打开的链接
	private String productId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
