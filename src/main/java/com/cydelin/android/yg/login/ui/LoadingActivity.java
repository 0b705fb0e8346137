/*
 * Runs a three-page introductory pager and then hands off to login. A ViewPager shows three
 * pre-inflated pages, and PageChangeListener records the current page in pageIndex and highlights
 * the matching dot. On the last page, dispatchTouchEvent feeds touches to a GestureDetector whose
 * onFling ends the guide on a long enough leftward swipe; a tap on that page ends it too. Back
 * moves the task to the background instead of closing it, and AppManager is told about creation,
 * resume and destruction.
 */
package com.cydelin.android.yg.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelin.android.utils.AppManager;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class LoadingActivity extends Activity implements GestureDetector.OnGestureListener {

    /**
     * Minimum horizontal travel, in pixels, for a swipe on the last page to end the guide.
     */
    private final int flingThreshold = 80;

    /**
     * Written by PageChangeListener; a value of 2 means the last page.
     */
    int pageIndex = 0;

    private GestureDetector gestureDetector;

    private ViewPager pager;

    /**
     * One dot per page, in page order.
     */
    ImageView dot0, dot1, dot2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        gestureDetector = new GestureDetector(this);

        pager = (ViewPager) findViewById(R.id.mViewpager);

        pager.setOnPageChangeListener(new PageChangeListener(this));

        dot0 = (ImageView) findViewById(R.id.page0);
        dot1 = (ImageView) findViewById(R.id.page1);
        dot2 = (ImageView) findViewById(R.id.page2);

        LayoutInflater inflater = LayoutInflater.from(this);

        View firstView = inflater.inflate(R.layout.loading1, null);
        View secondView = inflater.inflate(R.layout.loading2, null);
        View thirdView = inflater.inflate(R.layout.loading3, null);

        thirdView.setOnClickListener(new LastPageClickListener(this));

        ArrayList<View> pageList = new ArrayList<View>();
        pageList.add(firstView);
        pageList.add(secondView);
        pageList.add(thirdView);

        LoadingPagerAdapter loadingAdapter = new LoadingPagerAdapter(this, pageList);

        pager.setAdapter(loadingAdapter);

        // Registered with AppManager at creation and released through finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().setVisibleActivity(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e0, MotionEvent e1, float velocityX, float velocityY) {
        boolean result = false;
        float x0 = e0.getX();
        float x1 = e1.getX();
        float y0 = e0.getY();
        float y1 = e1.getY();

        // Absolute distances between the fling's start and end points.
        float xOffset = x0 > x1 ? x0 - x1 : x1 - x0;
        float yOffset = y0 > y1 ? y0 - y1 : y1 - y0;
        // Only a mostly horizontal fling counts, and only a leftward one farther than the
        // threshold. For example, x from 500 to 380 with y from 300 to 320 gives 120 against 20,
        // and 120 > 80 ends the guide.
        if (xOffset > yOffset) {
            if (x0 > x1 && xOffset > flingThreshold) {
                finishLoading();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e0, MotionEvent e1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void finishLoading() {
        // The guide shows on the first run only; login comes next.
        GGApplication.getInstance().startLoginAct(this);
        // Finished so this screen does not stay beneath the login screen.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees touches only on the last page. When it reports a handled fling, the
        // event becomes ACTION_CANCEL before normal dispatch, so the pager and page views abandon
        // the gesture.
        if (pageIndex == 2 && gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Keeps the activity alive in the background rather than finishing it.
        moveTaskToBack(true);
    }

    /**
     * Keeps pageIndex and the three page dots in step with the shown page.
     */
    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final LoadingActivity activity;

        PageChangeListener(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            activity.pageIndex = position;
            // Built in page order so index i matches page i. For example, position 1 makes dot1
            // active and leaves dot0 and dot2 normal.
            ImageView[] dots = {activity.dot0, activity.dot1, activity.dot2};
            for (int i = 0; i < dots.length; i++) {
                dots[i].setImageResource(i == position ? R.drawable.page_active : R.drawable.page_normal);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * A tap on the last page ends the guide.
     */
    static class LastPageClickListener implements View.OnClickListener {
        private final LoadingActivity activity;

        LastPageClickListener(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishLoading();
        }
    }

    /**
     * Serves the three views built in onCreate, using each view as its own page key.
     */
    static class LoadingPagerAdapter extends PagerAdapter {
        private final ArrayList<View> pages;

        LoadingPagerAdapter(LoadingActivity activity, ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same pre-built view is added each time rather than inflated anew.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in pages for reuse.
            container.removeView((View) object);
        }
    }
}
