package com.cydelin.android.gg.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.cydelin.android.base.BaseActivity;

/**
 * Base of the micro-apps' screens: the program's title bar, whose left button leaves the screen
 * (exitPage) and whose right button switches the screen's view (toggleView).
 */
public abstract class BaseTitleActivity extends BaseActivity {

    /** The screen's resources, under the two names that the screens use. */
    protected Resources resources, context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitleBar, which the base's onCreate calls, reads them
        resources = context = getResources();
        super.onCreate(savedInstanceState);
    }

    /** Puts the layout under the title bar. */
    public void setContentLayout(int layoutId) {
        setAContentView(layoutId);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /** The left button's icons. */
    public void setTitleDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setLeftButtonDrawables(left, top, right, bottom);
    }

    public void setLeftButtonDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setLeftTextCompoundDrawables(left, top, right, bottom);
    }

    public void setRightButtonDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setRightTextCompoundDrawables(left, top, right, bottom);
    }

    public void setRightButtonVisibility(int visibility) {
        setRightTextVisible(visibility);
    }

    public void showToast(int resId) {
        showShortToast(resId);
    }

    /** Leaves the screen. */
    public void exitPage() {
        finish();
    }

    /** Switches the screen between its views; screens with one view keep it. */
    public void toggleView() {
    }

    /** Lets go of what the screen holds. */
    public void releaseResources() {
    }

    @Override
    public void onLeftClick() {
        exitPage();
    }

    @Override
    public void onRightClick() {
        toggleView();
    }
}
