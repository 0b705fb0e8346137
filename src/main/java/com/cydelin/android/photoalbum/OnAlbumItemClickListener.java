package com.cydelin.android.photoalbum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the grid of the tapped album. The grid's result (the picked paths) goes straight to the
 * album screen's caller, and the album screen closes.
 */
public class OnAlbumItemClickListener implements AdapterView.OnItemClickListener {
    private PhotoAlbumActivity activity;

    public OnAlbumItemClickListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumItem album = activity.albums.get(position);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("imagelist", album.imageList);
        intent.putExtra("canSelectNum", activity.canSelectNum);
        intent.putExtra("title", album.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }
}
