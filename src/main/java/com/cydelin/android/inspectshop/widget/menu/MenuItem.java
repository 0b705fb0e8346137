package com.cydelin.android.inspectshop.widget.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

/**
 * One satellite item of a SatelliteMenu: its id (handed to the menu's OnItemClickedListener) and
 * image; the menu gives it its views, animations and end point when it is added.
 */
public class MenuItem {

    private final int id;
    private final int imgResourceId;
    private Drawable imgDrawable;
    private View view;
    private View cloneView;
    private Animation openAnimation;
    private Animation closeAnimation;
    private Animation fadeAnimation;
    private int finalX;
    private int finalY;

    public MenuItem(int id, int imgResourceId) {
        this.id = id;
        this.imgResourceId = imgResourceId;
    }

    public int getId() {
        return id;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public Drawable getImgDrawable() {
        return imgDrawable;
    }

    /** The view that flies out and back. */
    public View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }

    /** The view that stands at the end point while the menu is open, and takes the clicks. */
    View getCloneView() {
        return cloneView;
    }

    void setCloneView(View cloneView) {
        this.cloneView = cloneView;
    }

    Animation getExpandAnimation() {
        return openAnimation;
    }

    void setOpenAnimation(Animation openAnimation) {
        this.openAnimation = openAnimation;
    }

    Animation getCollapseAnimation() {
        return closeAnimation;
    }

    void setCloseAnimation(Animation closeAnimation) {
        this.closeAnimation = closeAnimation;
    }

    Animation getFadeAnimation() {
        return fadeAnimation;
    }

    void setFadeAnimation(Animation fadeAnimation) {
        this.fadeAnimation = fadeAnimation;
    }

    void setFinalX(int finalX) {
        this.finalX = finalX;
    }

    void setFinalY(int finalY) {
        this.finalY = finalY;
    }
}
