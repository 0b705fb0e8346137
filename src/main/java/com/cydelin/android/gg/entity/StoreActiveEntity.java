/*
 * Pairs an int image value with a content string through plain getters and setters, with no
 * checks.
 */
package com.cydelin.android.gg.entity;

public class StoreActiveEntity {
	private int activeImg;
	private String activeContent;
	public String getActiveContent() {
		return activeContent;
	}

	public int getActiveImg() {
		return activeImg;
	}

	public void setActiveContent(String activeContent) {
		this.activeContent = activeContent;
	}

	public void setActiveImg(int activeImg) {
		this.activeImg = activeImg;
	}

}
