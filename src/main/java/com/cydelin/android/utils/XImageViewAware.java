package com.cydelin.android.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An ImageViewAware that reports a fixed size, so images are decoded to that size whatever the
 * view's own size.
 */
public class XImageViewAware extends ImageViewAware {

    private final ImageSize imageSize;

    public XImageViewAware(ImageView imageView, ImageSize imageSize) {
        super(imageView);
        this.imageSize = imageSize;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }
}
