/*
 * A pull-to-refresh frame whose content may be a LoadMoreGridViewContainer, so one
 * onRefreshLoadMoreListener receives both pull-down refresh and scroll-to-end load-more.
 * onFinishInflate keeps the container only if the inflated content is one. setOnRefreshListener
 * reads that field, so it has to be called after inflation, or load-more is never installed. The
 * load-more methods forward to the container and do nothing when there is none. cannotRefresh
 * swaps in a handler that blocks pulling, and refreshFinish ends a refresh started by onRefresh.
 */
package com.cydelin.android.utils.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 描述：集成了下拉刷新/上拉加载更多的gridview
 */
public class RefreshLoadMoreGridFrameLayout extends PtrClassicFrameLayout {

    public RefreshLoadMoreGridFrameLayout(Context context) {
        super(context);
    }

    public RefreshLoadMoreGridFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLoadMoreGridFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stays null until onFinishInflate finds a matching content view, and stays null for other
     * content types.
     */
    LoadMoreGridViewContainer loadmoreLayout;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mContent is the PtrFrameLayout's content view; any other type leaves loadmoreLayout
        // null.
        if (this.mContent instanceof LoadMoreGridViewContainer) {
            loadmoreLayout = (LoadMoreGridViewContainer) this.mContent;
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
                // The test runs on the container's first child, not the wrapper, so a pull starts
                // only when that child cannot scroll further up.
                if (loadmoreLayout != null) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, loadmoreLayout.getChildAt(0), header);
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Load-more is wired only when a container was found; otherwise the listener's onLoadMore
        // is never called.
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

    /**
     * No effect when the content is not a LoadMoreGridViewContainer.
     */
    public void setAutoLoadMore(boolean isaotu) {
        if (loadmoreLayout != null) {
            loadmoreLayout.setAutoLoadMore(isaotu);
        }
    }

    public void loadMoreFinish(boolean isEmpty, boolean isHasMore) {
        if (loadmoreLayout != null) {
            loadmoreLayout.loadMoreFinish(isEmpty, isHasMore);
        }
    }

    public void loadMoreError(int errorCode, String errorMessage) {
        if (loadmoreLayout != null) {
            // cube-sdk 1.0.44 has no error state: loading ends and more stays available to retry.
            loadmoreLayout.loadMoreFinish(false, true);
        }
    }

    /**
     * Call this after the work started by onRefresh is done, so the header goes back up.
     */
    public void refreshFinish() {
        refreshComplete();
    }

    /**
     * The new handler replaces the one from setOnRefreshListener, so onRefresh is no longer
     * called; any load-more handler stays in place. Calling setOnRefreshListener again allows
     * refresh once more.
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
