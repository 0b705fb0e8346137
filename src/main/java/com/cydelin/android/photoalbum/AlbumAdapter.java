/*
 * Feeds a list of albums to a list view, one row per album: a thumbnail of its first image, its
 * name and its image count. Thumbnails go through ImageGridAdapter.showThumbnail and so share its
 * cache.
 */
package com.cydelin.android.photoalbum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * The albums: each with its newest image as cover, its name and its number of images.
 */
public class AlbumAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<AlbumItem> albums;

    public AlbumAdapter(Activity activity, ArrayList<AlbumItem> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumItem getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since an album carries no id of its own.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a row only when no recycled view is given; a recycled row gets all three fields
        // overwritten below.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_photo_album, parent, false);
        }
        AlbumItem album = albums.get(position);
        // get(0) needs a non-empty album. AlbumHelper adds an image to each album it makes, and
        // its newest-first order makes this image the newest.
        ImageGridAdapter.showThumbnail((ImageView) view.findViewById(R.id.item_photo_album_cover),
                album.imageList.get(0).path);
        ((TextView) view.findViewById(R.id.item_photo_album_name)).setText(album.name);
        ((TextView) view.findViewById(R.id.item_photo_album_count)).setText(String.valueOf(album.imageList.size()));
        return view;
    }
}
