/*
 * A pull-to-refresh frame for a ScrollView that sends pull-down refresh requests to an
 * onRefreshLoadMoreListener; it has no load-more. onFinishInflate keeps the content view when it
 * is a ScrollView, and the handler tests that view to decide whether a pull may start.
 * refreshFinish must follow each onRefresh call to close the header.
 */
package com.cydelin.android.utils.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RefreshScrollViewLayout extends PtrClassicFrameLayout {
    public RefreshScrollViewLayout(Context context) {
        super(context);
    }

    public RefreshScrollViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshScrollViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null unless the content view found at inflation is a ScrollView.
     */
    ScrollView view;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.mContent instanceof ScrollView) {
            view = (ScrollView) this.mContent;
        }
    }

    public void setOnRefreshListener(final onRefreshLoadMoreListener listener) {
        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listener.onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the ScrollView cannot scroll further up; other
                // content goes through the same check on the content argument.
                if (view != null) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, view, header);
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    /**
     * Call this when the work started by onRefresh ends.
     */
    public void refreshFinish() {
        refreshComplete();
    }
}
