package com.cydelin.android.scanstore.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cydelin.android.wg.GGApplication;

/**
 * Shows the pictures of the device's files at the size of their views, kept in the app's bitmap
 * cache under their paths (the screens remove them when they close).
 */
public class PicImageLoader {

    public PicImageLoader(Context context) {
    }

    /**
     * Shows the file at path in view, decoded to about width x height; the placeholder (may be
     * null) when it does not decode. cache keeps the bitmap for the next call.
     */
    public void loadImage(String path, ImageView view, Bitmap placeholder, int width, int height, boolean cache) {
        Bitmap bitmap = cache ? GGApplication.getInstance().getBitmapCache().get(path) : null;
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null && cache) {
                GGApplication.getInstance().getBitmapCache().put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap != null ? bitmap : placeholder);
    }
}
