// Stand-in for the Sina Weibo share SDK, which no registry serves: the image of a post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	Bitmap image;

	public void setImageObject(Bitmap image) {
		this.image = image;
	}
}
