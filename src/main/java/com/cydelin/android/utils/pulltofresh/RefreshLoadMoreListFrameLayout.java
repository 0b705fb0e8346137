/*
 * A pull-to-refresh frame whose content may be a LoadMoreListViewContainer, so one
 * onRefreshLoadMoreListener gets both refresh and load-more requests. onFinishInflate stores the
 * container when the content view is one, and every load-more method checks it for null.
 * setOnRefreshListener therefore has to run after inflation for load-more to be wired.
 * refreshFinish closes the refresh header after onRefresh's work, and cannotRefresh installs a
 * handler that never allows a pull.
 */
package com.cydelin.android.utils.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 描述：集成了下拉刷新/上拉加载更多的listView
 */
public class RefreshLoadMoreListFrameLayout extends PtrClassicFrameLayout {
    public RefreshLoadMoreListFrameLayout(Context context) {
        super(context);
    }

    public RefreshLoadMoreListFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLoadMoreListFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null unless the inflated content view is a LoadMoreListViewContainer.
     */
    LoadMoreListViewContainer loadmoreLayout;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mContent is the PtrFrameLayout's content view, checked after the parent has finished its
        // own inflation work.
        if (this.mContent instanceof LoadMoreListViewContainer) {
            loadmoreLayout = (LoadMoreListViewContainer) this.mContent;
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
                if (loadmoreLayout != null) {
                    // The container's first child is checked instead of the container, so a pull
                    // begins only when that child is at its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, loadmoreLayout.getChildAt(0) , header);
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Without a container no load-more handler is set, and listener.onLoadMore is never
        // called.
        if (loadmoreLayout != null) {
            // In cube-sdk 1.0.44 useDefaultHeader() installs the default load-more footer.
            loadmoreLayout.useDefaultHeader();
            loadmoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    listener.onLoadMore();
                }
            });
        }
    }

    public void setAutoLoadMore(boolean isaotu) {
        if (loadmoreLayout != null) {
            loadmoreLayout.setAutoLoadMore(isaotu);
        }
    }

    /**
     * isEmpty and isHasMore are passed straight to the container; nothing happens when it is null.
     */
    public void loadMoreFinish(boolean isEmpty, boolean isHasMore) {
        if (loadmoreLayout != null) {
            loadmoreLayout.loadMoreFinish(isEmpty , isHasMore);
        }
    }

    public void loadMoreError(int errorCode, String errorMessage) {
        if (loadmoreLayout != null) {
            // cube-sdk 1.0.44 has no error state: loading ends and more stays available to retry.
            loadmoreLayout.loadMoreFinish(false, true);
        }
    }

    /**
     * Ends the refresh begun in onRefresh; without it the header stays open.
     */
    public void refreshFinish() {
        refreshComplete();
    }

    /**
     * Replaces the refresh handler, so pulls are refused and onRefresh stops being called until
     * setOnRefreshListener is called again.
     */
    public void cannotRefresh() {
        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
    }
}
