/*
 * A ListView that runs a small state machine for pull-to-refresh and a flag for load-more. The
 * header starts hidden by a negative top padding equal to its measured height. While the list is
 * at its top, onTouchEvent turns finger travel into header padding and moves the state from DONE
 * to PULL_TO_REFRESH or RELEASE_TO_REFRESH, then to REFRESHING on release, which calls the refresh
 * listener. onScroll records the first visible position for the touch code and starts load-more at
 * the end of the list. init calls the protected create and ids/texts hooks during construction, so
 * overrides run before a subclass constructor body and must not rely on that subclass's fields.
 */
package com.cydelin.android.utils.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.R;

/**
 * A ListView with pull-down-to-refresh in a header and load-more in a footer. Refresh starts when
 * the header is pulled fully out and released; load-more starts when the last row shows or the
 * footer is clicked. Each ends with onRefreshComplete / onLoadMoreComplete. Setting a listener
 * enables its action; setCanRefresh / setCanLoadMore switch it off or on again.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * DONE means the header is hidden and PULL_TO_REFRESH means it is partly pulled out.
     * RELEASE_TO_REFRESH means it is fully out, and REFRESHING means it is shown at its natural
     * height while touch handling is off.
     */
    protected static final int DONE = 0;
    protected static final int PULL_TO_REFRESH = 1;
    protected static final int RELEASE_TO_REFRESH = 2;
    protected static final int REFRESHING = 3;

    /** The header moves half the distance of the finger. */
    private static final float RATIO = 2f;

    private View headerView;
    private View footerView;
    private int headerHeight;
    private int state = DONE;
    private boolean loadingMore;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * A value of -1 means no drag anchor is set.
     */
    private float startY = -1;
    /**
     * Updated by onScroll. A value of 0 means the header row is the first visible row, that is,
     * the list is at its top.
     */
    private int firstVisibleItem;
    /**
     * Stays null until the first refresh completes, and updateHeader hides the last-updated text
     * while it is null.
     */
    private String lastUpdated;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = createHeaderView(inflater);
        // Measuring with UNSPECIFIED gives the header's natural height before any layout pass, and
        // that height is what hides it and what the pull must reach.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        addHeaderView(headerView, null, false);

        // The footer sits in a frame so that hiding it leaves no empty row.
        FrameLayout footerRow = new FrameLayout(context);
        // The view is inflated with the frame as parent for its layout params but is attached only
        // by addView, so visibility is toggled on this inner view.
        footerView = createFooterView(inflater, footerRow);
        footerRow.addView(footerView);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footerRow, null, false);
        // The list listens to its own scrolling. A later call to setOnScrollListener replaces
        // this, because it is not overridden, and end-of-list loading then stops.
        super.setOnScrollListener(this);
        // At first no listeners are set, so the footer is hidden.
        updateHeader();
        updateFooter();
    }

    /** The header: listhead_refresh. */
    protected View createHeaderView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.listhead_refresh, null);
    }

    /** The footer: listfooter_more. */
    protected View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.listfooter_more, parent, false);
    }

    /** Header ids: arrow, progress bar, tips text, last-updated text; a view may be missing. */
    protected int[] headerViewIds() {
        return new int[]{R.id.head_arrowImageView, R.id.head_progressBar, R.id.head_tipsTextView, R.id.head_lastUpdatedTextView};
    }

    /** Header texts: pull, release, refreshing, last-updated prefix. */
    protected int[] headerTexts() {
        return new int[]{R.string.p2refresh_pull_to_refresh, R.string.p2refresh_release_refresh,
                R.string.p2refresh_doing_head_refresh, R.string.p2refresh_refresh_lasttime};
    }

    /** Footer ids: text, progress bar. */
    protected int[] footerViewIds() {
        return new int[]{R.id.load_more, R.id.pull_to_refresh_progress};
    }

    /** Footer texts: idle, loading. */
    protected int[] footerTexts() {
        return new int[]{R.string.p2refresh_end_click_load_more, R.string.p2refresh_doing_end_refresh};
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Setting a listener turns refresh back on even after setCanRefresh(false).
        canRefresh = true;
    }

    public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // updateFooter makes the footer visible now that a listener exists.
        canLoadMore = true;
        updateFooter();
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        updateFooter();
    }

    /** Hides the header again and notes the time of this refresh. */
    public void onRefreshComplete() {
        // If the state is already DONE, setState returns early and the header text is not redrawn
        // until the next state change.
        lastUpdated = DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.dateFormatMDHM);
        setState(DONE);
    }

    public void onLoadMoreComplete() {
        // Clearing the flag lets the next end-of-list scroll or footer click load again.
        loadingMore = false;
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, or with refresh off, events go straight to ListView.
        if (canRefresh && refreshListener != null && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag that starts below the top gets no anchor.
                    startY = firstVisibleItem == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Anchors late when a drag begun mid-list scrolls up to the top.
                    if (startY < 0 && firstVisibleItem == 0) {
                        startY = ev.getY();
                    }
                    // Example with headerHeight 100: a finger 240px below the anchor gives offset
                    // 120, so the state is RELEASE_TO_REFRESH with padding 20. At 150px the offset
                    // is 75, so the state is PULL_TO_REFRESH with padding -25.
                    int offset = startY < 0 ? 0 : (int) ((ev.getY() - startY) / RATIO);
                    if (offset > 0) {
                        setState(offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        setHeaderPadding(offset - headerHeight);
                        // Keeps the list pinned at its top while the header grows.
                        setSelection(0);
                    } else if (state != DONE) {
                        setState(DONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // CANCEL is treated like UP, so a cancelled full pull still refreshes. A
                    // partial pull snaps back.
                    if (state == RELEASE_TO_REFRESH) {
                        setState(REFRESHING);
                        refreshListener.onRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        setState(DONE);
                    }
                    startY = -1;
                    break;
            }
        }
        // Always passes the event on, so normal list scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // The header and footer count toward totalItemCount, so at least one data row is needed.
        // With 10 rows the total is 12, and firstVisibleItem 5 plus 7 visible rows reaches 12 and
        // triggers a load. onScroll fires repeatedly, and loadingMore stops repeat calls.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    private void loadMore() {
        if (canLoadMore && loadMoreListener != null && !loadingMore && state != REFRESHING) {
            // The flag is set before the listener runs, so scrolls during the call cannot start a
            // second load.
            loadingMore = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    private void setState(int state) {
        // A repeated state changes nothing, and this also skips updateHeader.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // PULL_TO_REFRESH and RELEASE_TO_REFRESH padding is set by onTouchEvent, not here.
        if (state == DONE) {
            setHeaderPadding(-headerHeight);
        } else if (state == REFRESHING) {
            setHeaderPadding(0);
        }
        updateHeader();
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    private void updateHeader() {
        int[] ids = headerViewIds();
        int[] texts = headerTexts();
        // Any of these may be null when the layout lacks that id. Without an arrow, the progress
        // bar is always visible.
        ImageView arrow = (ImageView) headerView.findViewById(ids[0]);
        ProgressBar progress = (ProgressBar) headerView.findViewById(ids[1]);
        TextView tips = (TextView) headerView.findViewById(ids[2]);
        TextView updated = (TextView) headerView.findViewById(ids[3]);
        if (arrow != null) {
            arrow.setVisibility(state == REFRESHING ? GONE : VISIBLE);
            // The arrow is turned 180 degrees once the pull is far enough to refresh.
            arrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        }
        if (progress != null) {
            progress.setVisibility(state == REFRESHING || arrow == null ? VISIBLE : GONE);
        }
        if (tips != null) {
            tips.setText(state == RELEASE_TO_REFRESH ? texts[1] : state == REFRESHING ? texts[2] : texts[0]);
        }
        if (updated != null) {
            updated.setVisibility(lastUpdated == null ? GONE : VISIBLE);
            // The prefix string is followed by the time of the last completed refresh.
            updated.setText(getContext().getString(texts[3]) + (lastUpdated == null ? "" : lastUpdated));
        }
    }

    private void updateFooter() {
        // The footer is shown only when loading is enabled and a listener is set.
        footerView.setVisibility(canLoadMore && loadMoreListener != null ? VISIBLE : GONE);
        int[] ids = footerViewIds();
        TextView text = (TextView) footerView.findViewById(ids[0]);
        ProgressBar progress = (ProgressBar) footerView.findViewById(ids[1]);
        if (text != null) {
            text.setText(footerTexts()[loadingMore ? 1 : 0]);
        }
        if (progress != null) {
            // Without a text view, the progress bar alone shows that the footer is there.
            progress.setVisibility(loadingMore || text == null ? VISIBLE : GONE);
        }
    }
}
