/*
 * An ImageView that loads a URL through the Universal Image Loader singleton, with memory and disk
 * caching and with loading and fallback drawables. Both constructors call init, which builds
 * default options. Each load call rebuilds the options with the given placeholder and failure
 * drawables. A rounded displayer is added only when getRounded returns a positive radius, which it
 * never does in this class.
 */
package com.cydelin.android.yg.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydelin.android.ge.R;

public class WebImageView extends ImageView {
	private String url;
	DisplayImageOptions options;
	Context _context;

	public WebImageView(Context context) {
		super(context);
		_context = context;
		init();
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		_context = context;
		init();
	}

	/**
	 * Corner radius for the rounded displayer; 0 means none is added.
	 */
	public int getRounded() {
		return 0;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Builds the default options, also used as the fallback for an empty URI or a failed load,
	 * with EXIF orientation ignored.
	 */
	public void init() {
		DisplayImageOptions.Builder localBuilder = new DisplayImageOptions.Builder();
		localBuilder.showImageOnLoading(R.drawable.ic_pic_loading);
		localBuilder.showImageForEmptyUri(com.cydelin.android.wg.R.drawable.ic_pic_default);
		localBuilder.showImageOnFail(com.cydelin.android.wg.R.drawable.ic_pic_default);
		localBuilder.cacheInMemory(true);
		localBuilder.cacheOnDisk(true);
		localBuilder.considerExifParams(false);
		if (getRounded() > 0) {
			localBuilder.displayer(new RoundedBitmapDisplayer(getRounded()));
		}
		options = localBuilder.build();
	}

	/**
	 * Uses the same loading and default drawables as init.
	 */
	public void load(String url) {
		load(url, R.drawable.ic_pic_loading, com.cydelin.android.wg.R.drawable.ic_pic_default);
	}

	public void load(String url, int firstHintId, int failHintId) {
		// Empty, null or the literal "null" returns early, leaving the current image and the
		// stored url unchanged.
		if (TextUtils.isEmpty(url) || "null".equals(url)) {
			return;
		}
		DisplayImageOptions.Builder localBuilder = new DisplayImageOptions.Builder();
		localBuilder.showImageOnLoading(firstHintId);
		localBuilder.showImageForEmptyUri(failHintId);
		localBuilder.showImageOnFail(failHintId);
		localBuilder.cacheInMemory(true);
		localBuilder.cacheOnDisk(true);
		if (getRounded() > 0) {
			localBuilder.displayer(new RoundedBitmapDisplayer(getRounded()));
		}
		options = localBuilder.build();
		// The url is recorded only once it passes the check, so getUrl returns the last URL
		// actually requested.
		this.url = url;
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
