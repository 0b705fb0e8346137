package com.cydelin.android.photoalbum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * Image grid for one album, filled from the starting intent and limited to canSelectNum picks.
 */
public class ImageGridActivity extends BaseActivity {


    private GridView gridView;
    private AlbumHelper helper;
    ArrayList<ImageItem> imageList;

    /**
     * Starts empty, which is why the count text first shows 0 selected.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    ImageGridAdapter adapter;
    int canSelectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_photo_image);
        helper = AlbumHelper.getInstance();
        helper.init(ImageGridActivity.this.getApplicationContext());

        initIntentData();
        initGridView();
    }

    private void initIntentData() {

        // The caller must pass "imagelist": the adapter and onDestroy both use this list without a
        // null check.
        imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imagelist");
        // Defaults to 9 when the starting intent carries no limit.
        canSelectNum = getIntent().getIntExtra("canSelectNum", 9);
        setTitle(getIntent().getStringExtra("title"));

        // The cast requires countText's parent in the base layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)countText.getLayoutParams();
        lp.leftMargin = AppUtil.dip2px(7.0F);
        lp.bottomMargin = AppUtil.dip2px(7.0F);
        lp.topMargin = AppUtil.dip2px(7.0F);
        lp.rightMargin = AppUtil.dip2px(7.0F);
        countText.setLayoutParams(lp);
        // Nothing is selected yet, so the button starts disabled.
        setSelectEnabled(false);
        setCountText(String.format(resources.getString(R.string.format_canSelectPicNum), 0, canSelectNum));
        setRightButtonBackground(R.drawable.flat_btn_canselect_num_unable);
    }

    private void initGridView() {
        gridView = (GridView)findViewById(R.id.act_photo_image_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(this, imageList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnImageItemClickListener(this));

    }

    @Override
    public void initTitleBar() {
        setLeftButton(resources.getDrawable(R.drawable.back_holo_light),null,null,null);
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
    }

    public void setSelectEnabled(boolean enabled){
        if(enabled){
            countText.setTextColor(resources.getColor(R.color.white));
            setRightButtonBackground(R.drawable.flat_btn_canselect_num_normal);
        }else{
            countText.setTextColor(Integer.MAX_VALUE);
            setRightButtonBackground(R.drawable.flat_btn_canselect_num_unable);
        }
    }

    /**
     * Each image's path is dropped from the app-wide image cache. Empty paths are skipped.
     */
    @Override
    protected void onDestroy() {
        // 从缓存中移除本页加载过的图片
        for (int i=0;i<imageList.size(); i++) {
            String path = imageList.get(i).path;
            if ( !StrUtil.isEmpty(path)) {
                GGApplication.getInstance().getImageCache().remove(path);
            }
        }
        // Runs only after the cache cleanup above.
        super.onDestroy();
    }
}
