/*
 * Shows a list of pictures full screen in a pager that swipes between them, opening at a given
 * one, with an optional "n/total" counter at the bottom. onCreate reads the intent extras into
 * picPaths before any page is built, then lays out a black frame holding the pager and the
 * counter, all in code. It registers the activity with AppManager. A page-change listener keeps
 * the counter in step with the pager, and PicPagerAdapter builds each page from picPaths. onResume
 * reports the activity as visible to AppManager, and onDestroy takes it out of AppManager's list.
 */
package com.cydelin.android.touchgallery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen viewer of the pictures BaseApp.showPic passes: "picPaths" (urls or local paths),
 * "currentIndex" (the one shown first) and "isShowNum" (show "n/total").
 */
public class GalleryFileActivity extends Activity {

    private ArrayList<String> picPaths;
    private TextView numText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showPic puts the list as a Serializable extra.
        picPaths = (ArrayList<String>) getIntent().getSerializableExtra("picPaths");
        // A missing extra becomes an empty list, so getCount and showNum never read null; the
        // pager then has no pages.
        if (picPaths == null) {
            picPaths = new ArrayList<String>();
        }
        int currentIndex = getIntent().getIntExtra("currentIndex", 0);
        boolean isShowNum = getIntent().getBooleanExtra("isShowNum", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PicPagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        numText = new TextView(this);
        numText.setTextColor(Color.WHITE);
        numText.setVisibility(isShowNum ? View.VISIBLE : View.GONE);
        root.addView(numText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // The listener only updates the counter on later page changes, so showNum is also called
        // once directly below.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
        pager.setCurrentItem(currentIndex);
        // This sets the counter for the first picture whether or not setCurrentItem reports a page
        // change.
        showNum(currentIndex);
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Pages count from 1 in the text, so position 2 of 5 pictures reads "3/5". numText must
     * already exist, which holds once onCreate has built it.
     */
    private void showNum(int position) {
        numText.setText((position + 1) + "/" + picPaths.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().setVisibleActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finishActivity removes this activity from AppManager's list and clears it as the visible
        // activity if it still is.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * One zoomable picture a page, with a progress bar until it has loaded.
     */
    class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity of the two is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(GalleryFileActivity.this);
            PhotoView photoView = new PhotoView(GalleryFileActivity.this);
            page.addView(photoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(GalleryFileActivity.this);
            page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The progress bar is handed over with the picture so it can be hidden once the
            // picture has loaded.
            UrlImageManeger.openImg(photoView, progressBar, picPaths.get(position), R.drawable.ic_pic_default);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the FrameLayout returned by instantiateItem for this position.
            container.removeView((View) object);
        }
    }
}
