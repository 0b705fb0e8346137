/*
 * Shows a grid of images passed in by the caller, lets the user pick up to a limit, and returns
 * the picked paths as the activity result. onCreate reads the intent extras, then builds the grid
 * with an ImageGridAdapter and a click listener that both receive this activity. The title bar's
 * right text is both the count display and the confirm button. onDestroy drops the page's images
 * from the application bitmap cache.
 */
package com.cydelin.android.photoalbum;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class ImageGridActivity extends BaseActivity {

    /** The result's extra: the picked images' paths, in the order they were picked. */
    public static final String RESULT_PATHS = "paths";


    private GridView gridView;
    private AlbumHelper helper;
    ArrayList<ImageItem> imageList;

    /**
     * Picked items in pick order; package visibility lets classes in this package update it.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    ImageGridAdapter adapter;
    /**
     * Upper bound on picks; it is 9 when the caller passes no "canSelectNum" extra.
     */
    int canSelectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_photo_image);
        helper = AlbumHelper.getInstance();
        // The application context outlives this activity, so a singleton that keeps it does not
        // hold on to the activity.
        helper.init(ImageGridActivity.this.getApplicationContext());

        // Must run before initGridView, which hands imageList to the adapter.
        initIntentData();
        initGridView();
    }

    private void initIntentData() {

        imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imagelist");
        canSelectNum = getIntent().getIntExtra("canSelectNum", 9);
        setTitle(getIntent().getStringExtra("title"));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mRightText.getLayoutParams();
        lp.leftMargin = AppUtil.dip2px(7.0F);
        lp.bottomMargin = AppUtil.dip2px(7.0F);
        lp.topMargin = AppUtil.dip2px(7.0F);
        lp.rightMargin = AppUtil.dip2px(7.0F);
        mRightText.setLayoutParams(lp);
        setSelectEnabled(false);
        // Starts at 0 picked against the limit, for example 0 and 9 with the default limit, and
        // the button is styled as disabled.
        setRightText(String.format(res.getString(R.string.format_canSelectPicNum), 0, canSelectNum));
        setRightTextBackground(R.drawable.flat_btn_canselect_num_unable);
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
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light),null,null,null);
    }

    @Override
    public void onRightClick() {
        // the count button hands the picked paths back to the caller
        if (selectedImages.isEmpty()) return;
        ArrayList<String> paths = new ArrayList<String>();
        for (ImageItem item : selectedImages) paths.add(item.path);
        // Paths keep the order of selectedImages; a caller reads them back under RESULT_PATHS.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PATHS, paths));
        finish();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    public void setSelectEnabled(boolean enabled){
        if(enabled){
            mRightText.setTextColor(res.getColor(R.color.white));
            setRightTextBackground(R.drawable.flat_btn_canselect_num_normal);
        }else{
            // Integer.MAX_VALUE is 0x7FFFFFFF, which as an ARGB colour is white with alpha 0x7F,
            // roughly half transparent.
            mRightText.setTextColor(Integer.MAX_VALUE);
            setRightTextBackground(R.drawable.flat_btn_canselect_num_unable);
        }
    }

    @Override
    protected void onDestroy() {
        // 从缓存中移除本页加载过的图片
        for (int i=0;i<imageList.size(); i++) {
            String path = imageList.get(i).path;
            if ( !StrUtil.isEmpty(path)) {
                GGApplication.getInstance().getBitmapCache().remove(path);
            }
        }
        super.onDestroy();
    }
}
