/*
 * Shows a store's pictures as a grid of square image views. A picture that carries its own
 * thumbnail bitmap shows that. Any other is decoded from its file by PicImageLoader, which keeps
 * the result in the app's bitmap cache under the path.
 */
package com.cydelin.android.scanstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.ui.loader.PicImageLoader;

import java.util.List;

/**
 * The grid of a store's pictures: each its file's thumbnail; an entry that holds its bitmap (the
 * add tile) shows that.
 */
public class PicGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<PicEntity> pics;
    private final PicImageLoader imageLoader;

    public PicGridAdapter(Context context, List<PicEntity> pics, StoreEntity store) {
        this.context = context;
        this.pics = pics;
        imageLoader = new PicImageLoader(context);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is an ImageView. Size and scale type are set again
        // on each call.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = AppUtil.dip2px(100);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PicEntity pic = pics.get(position);
        if (pic.getThumbnailBitmap() != null) {
            view.setImageBitmap(pic.getThumbnailBitmap());
        } else {
            // The loader doubles its sample size while both halved sides stay at or above size:
            // 3200x2400 at 300 gives 8, so the bitmap is 400x300. With a null placeholder, a file
            // that won't decode leaves the cell empty.
            imageLoader.loadImage(pic.getPicFilePath(), view, null, size, size, true);
        }
        return view;
    }
}
