package com.cydelin.android.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydelin.android.ge.AppUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * 描述：封装了下载remote/local图片的业务逻辑，外部调用比较简洁
 */
public class UrlImageManeger {

    /**
     * Used for thumbnails: the loader itself shows defaltResId while loading and after a failure,
     * through showImageOnLoading and showImageOnFail.
     */
    public static void displayImage(final ImageView imageView, String url, final int defaltResId) {
        // An empty path never reaches the loader; the default image is set at once.
        if (StrUtil.isEmpty(url)) {
            imageView.setImageResource(defaltResId);
        } else {

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageOnLoading(defaltResId) // resource or drawable
                    .showImageOnFail(defaltResId) // resource or drawable
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            // The target is a 150 by 150 dp square, passed through AppUtil.dip2px, so the decoded
            // bitmap is sized for a thumbnail rather than the full image.
            ImageSize imageSize = new ImageSize(AppUtil.dip2px(150), AppUtil.dip2px(150));
            XImageViewAware aware = new XImageViewAware(imageView , imageSize);
            String http = "http";
            if (!url.startsWith(http)) {
                url = "file://" + url;
            }
            ImageLoader.getInstance().displayImage(url, aware,  options);
        }
    }

    /**
     * Same 150 dp target as displayImage, but these options carry no loading or fail image. The
     * listener sets defaltResId itself when loading starts and when it fails, and puts the bitmap
     * on the view on success.
     */
    public static void loadImg(final ImageView imageView, final String url, final int defaltResId) {

        if (StrUtil.isEmpty(url)) {
            imageView.setImageResource(defaltResId);
        } else {
            ImageSize imageSize = new ImageSize(AppUtil.dip2px(150), AppUtil.dip2px(150));
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            String http = "http";
            if (url.startsWith(http)) {
                // The view is not passed to the loader, so each result is applied by the callbacks
                // below.
                ImageLoader.getInstance().loadImage(url ,  imageSize , options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        // After a successful load the tag holds the path whose bitmap is on
                        // screen.
                        imageView.setTag(url);
                    }

                    // On cancel the view keeps the default image set in onLoadingStarted.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {

                ImageLoader.getInstance().loadImage("file://" + url , imageSize , options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        imageView.setTag(url);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            }

        }
    }

    /**
     * Loads the image into a zoomable PhotoView. No ImageSize is passed here, unlike loadImg.
     */
    public static void openImg(final PhotoView imageView, final ProgressBar mProgressBar, final String url, final int defaltResId) {

        if (StrUtil.isEmpty(url)) {
            imageView.setImageResource(defaltResId);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            String http = "http";
            if (url.startsWith(http)) {
                ImageLoader.getInstance().loadImage(url,  options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        imageView.setTag(url);
                        imageView.setVisibility(View.VISIBLE);
                        // The progress bar is hidden only on success. After a failure or a cancel
                        // it stays as it was, and the view shows defaltResId.
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {

                // Local path branch, with the same visibility changes on success as the remote
                // branch.
                ImageLoader.getInstance().loadImage("file://" + url , options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImageResource(defaltResId);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        imageView.setTag(url);
                        imageView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            }

        }
    }
}
