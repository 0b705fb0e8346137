/*
 * Mutable pair of an activity text and an image value.
 */
package com.cydelin.android.yg.entity;

public class StoreActiveEntity {
	private String activeContent;
	/**
	 * The image is kept as an int, not as a URL string.
	 */
	private int activeImg;


	public String getActiveContent() {
		return activeContent;
	}

	public void setActiveContent(String activeContent) {
		this.activeContent = activeContent;
	}

	public int getActiveImg() {
		return activeImg;
	}

	public void setActiveImg(int activeImg) {
		this.activeImg = activeImg;
	}

}
