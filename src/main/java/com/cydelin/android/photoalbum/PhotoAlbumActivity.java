/*
 * Shows the albums returned by AlbumHelper in a grid. onCreate initialises the shared helper,
 * loads the albums with getAlbums(false), and then binds them through an AlbumAdapter and a click
 * listener that receives this activity.
 */
package com.cydelin.android.photoalbum;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class PhotoAlbumActivity extends BaseActivity {
    private GridView gridView;
    private AlbumAdapter adapter;
    private AlbumHelper helper;
    ArrayList<AlbumItem> albums;
    /**
     * It is 9 when the caller sets no "canSelectNum" extra.
     */
    int canSelectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_photo_album);
        helper = AlbumHelper.getInstance();
        // Must come before initData, which calls getAlbums on the same helper.
        helper.init(PhotoAlbumActivity.this.getApplicationContext());

        initData();
        initGridView();
    }

    private void initData() {
        canSelectNum = getIntent().getIntExtra("canSelectNum", 9);
        albums =  helper.getAlbums(false);
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.act_photo_album_gridview);
        adapter = new AlbumAdapter(this, albums);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnAlbumItemClickListener(this));
    }

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.action_photo));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light),null,null,null);
        // The right text is hidden, which is why onRightClick below does nothing.
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }
}
