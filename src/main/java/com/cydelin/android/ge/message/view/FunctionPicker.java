/*
 * Base panel for chat functions: a LinearLayout holding a ViewPager and a row of page indicator
 * dots, shown in the keyboard's place below the input field. Subclasses fill the pager in
 * initViewPagerAdapter, and callers supply the activity and input field through setEditText before
 * calling show. show sizes the panel to the measured keyboard height, hides the soft keyboard and
 * keeps it hidden; hide collapses the panel and restores resize mode. The camera target Uri set by
 * subclasses survives activity recreation through the saved view state, and page changes redraw
 * the dots through makesurePosition.
 */
package com.cydelin.android.ge.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelin.android.ge.R;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.PickerUtility;

/**
 * 功能工具条
 *
 */
public abstract class FunctionPicker extends LinearLayout {
    /**
     * One params object is shared by every dot; creatIndex sets its 2px margins on each pass.
     */
    protected LinearLayout.LayoutParams layoutParamsWW = null;
    /**
     * The number of pages and dots; it is read from the adapter only if one is attached when
     * initViewPager runs.
     */
    protected int count;
    protected LinearLayout mLayoutPoints;
    protected Bitmap displayImage;
    protected Bitmap hideImage;
    /**
     * Set in show from the measured keyboard height.
     */
    protected int mPickerHeight;
    /**
     * Dots are centered horizontally unless a subclass changes this before creatIndex.
     */
    protected int pageLineHorizontalGravity = Gravity.CENTER;

    protected LayoutInflater mInflater;
    protected EditText mEditText;

    protected ViewPager viewPager;

    protected Activity activity;
    protected Context context;
    protected Uri imageFileUri;

    public FunctionPicker(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This constructor, used for XML inflation, is the one that inflates picker_function and
     * builds the pager and dots.
     */
    public FunctionPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.picker_function, null);
        initViewPager(view);
        addView(view);
    }

    /**
     * 初始化分页器
     */
    private void initViewPager(View view) {

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // 小圆点
        layoutParamsWW = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Both dot bitmaps are converted once and shared by every indicator view.
        displayImage = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.page_active));
        hideImage = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.page_normal));

        mLayoutPoints = (LinearLayout) view.findViewById(R.id.pointsLayout);
        if (viewPager.getAdapter() != null) {
            count = viewPager.getAdapter().getCount();
            // With zero or one page the dot row is hidden, since there is nothing to page through.
            if (count <= 1) {
                mLayoutPoints.setVisibility(View.GONE);
            }
        }
        creatIndex();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the highlighted dot in step with the page the user swiped to.
                makesurePosition(position);
            }
        });
    }

    /**
     * 设置输入框
     */
    public void setEditText(Activity activity, EditText editText) {
        // The activity stored here is what subclasses use to inflate pages and start activities.
        this.mEditText = editText;
        this.activity = activity;
    }

    /**
     * 设置ViewPager适配器
     */
    public abstract void initViewPagerAdapter(boolean hasShop);

    public Uri getImageUri() {
        return imageFileUri;
    }

    // Keeps the camera's target Uri when the activity is recreated while the camera is open.
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The parent state is nested under "superState" so that onRestoreInstanceState can unwrap
        // it.
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putParcelable("imageFileUri", imageFileUri);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        // Assumes the state is the Bundle built above; the Uri is read before the unwrapped parent
        // state is handed on.
        imageFileUri = bundle.getParcelable("imageFileUri");
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
    }

    /**
     * 显示选择器
     */
    public void show(Activity activity, boolean showAnimation) {

        // The keyboard height is measured before the keyboard is hidden, so the panel takes its
        // exact space.
        mPickerHeight = PickerUtility.getKeyboardHeight(activity);
        PickerUtility.hideSoftInput(mEditText);

        // Needs layout params, so the panel must already be attached to a parent layout.
        getLayoutParams().height = mPickerHeight;
        setVisibility(VISIBLE);
        // ALWAYS_HIDDEN keeps the keyboard from reopening while the panel is up; hide switches
        // back to ADJUST_RESIZE.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 取消选择器
     */
    public void hide(Activity activity) {
        setVisibility(GONE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 绘制滑动指示图标
     */
    public void creatIndex() {
        // Old dots are removed first, so repeated calls never duplicate the row.
        mLayoutPoints.removeAllViews();
        mLayoutPoints.setHorizontalGravity(pageLineHorizontalGravity);

        for (int j = 0; j < count; j++) {

            ImageView imageView = new ImageView(context);
            layoutParamsWW.setMargins(2, 2, 2, 2);
            imageView.setLayoutParams(layoutParamsWW);
            // The first dot starts active, matching the pager's initial page 0.
            if (j == 0) {
                imageView.setImageBitmap(displayImage);
            } else {
                imageView.setImageBitmap(hideImage);
            }
            mLayoutPoints.addView(imageView, j);
        }
    }

    /**
     * 重新定位
     */
    public void makesurePosition(int page) {
        // Dot j shows the active image only when j equals the page: with count 3 and page 1, dot 1
        // is active and dots 0 and 2 are inactive. The row must already hold count children from
        // creatIndex.
        for (int j = 0; j < count; j++) {

            if (page == j) {
                ((ImageView) mLayoutPoints.getChildAt(page)).setImageBitmap(displayImage);
            } else {
                ((ImageView) mLayoutPoints.getChildAt(j)).setImageBitmap(hideImage);
            }
        }
    }
}
