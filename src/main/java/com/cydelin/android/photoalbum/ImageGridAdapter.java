/*
 * Lists an album's images in a grid. Each cell holds a thumbnail and a check mark that shows while
 * the image is in the grid screen's selectedImages. showThumbnail, which AlbumAdapter also uses,
 * decodes each file to about THUMB_SIZE on its longer side. It keeps the bitmap in the app's
 * bitmap cache under its path, so scrolling back reuses it.
 */
package com.cydelin.android.photoalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * An album's images, each marked when it is among the grid screen's picks. Thumbnails go into the
 * app-wide image cache under their path (the grid screen drops them when it closes).
 */
public class ImageGridAdapter extends BaseAdapter {
    /**
     * Target length of a thumbnail's longer side, in pixels.
     */
    private static final int THUMB_SIZE = 200;
    private ImageGridActivity activity;
    private ArrayList<ImageItem> images;

    public ImageGridAdapter(ImageGridActivity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_photo_image, parent, false);
        }
        ImageItem item = images.get(position);
        showThumbnail((ImageView) view.findViewById(R.id.item_photo_image), item.path);
        view.findViewById(R.id.item_photo_image_check)
                .setVisibility(activity.selectedImages.contains(item) ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Shows the image at path, decoded small and kept in the app's image cache. */
    static void showThumbnail(ImageView view, String path) {
        LruMemoryCache cache = GGApplication.getInstance().getBitmapCache();
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only reads the size into outWidth and outHeight and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // For 4000x3000 this gives 4000/200 = 20, which the decoder rounds down to a power of
            // two, 16, for about 250x188. A small or unreadable file gets 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            // A failed decode isn't cached, so the next call tries again.
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.ic_pic_default);
        }
    }
}
