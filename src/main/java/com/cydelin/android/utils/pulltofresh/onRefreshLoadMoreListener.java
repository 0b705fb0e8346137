/*
 * Receives pull-down refresh and load-more requests from the refresh frame layouts.
 */
package com.cydelin.android.utils.pulltofresh;

public interface onRefreshLoadMoreListener {
    /**
     * 下拉刷新
     */
    public void onRefresh();

    /**
     *  上拉加载
     */
    public void onLoadMore();
}
