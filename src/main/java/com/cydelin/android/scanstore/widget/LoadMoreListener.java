package com.cydelin.android.scanstore.widget;

/**
 * A list that loads its rows a page at a time.
 */
public interface LoadMoreListener {

    /** Asks for the next page. */
    void loadNextPage();

    /** A page has come: ends the list's loading state. */
    void finishLoadMore();
}
