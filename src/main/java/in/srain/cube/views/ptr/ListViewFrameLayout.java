/*
 * Adds load-more to a pull-to-refresh layout whose content is a ListView. A footer view is
 * appended to the list. When the last position is visible, the finger has moved up past the touch
 * slop and the mirrored refresh status allows it, the footer is shown and the handler's
 * onLoadBegin is called. Touch dispatch records the gesture's starting and latest Y. Both finger
 * lift and scroll callbacks run the same check, and isLoading blocks repeat loads until
 * loadMoreComplete hides the footer.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cydelin.android.utils.R;

public class ListViewFrameLayout extends PtrClassicFrameLayout implements AbsListView.OnScrollListener {

    protected ListView mAbsListView;
    private boolean enablePullLoadMore = false;
    private int mTouchSlop;// 移动一段距离

    /**
     * A single forwarded listener, since this layout takes the list's own scroll listener slot; a
     * later call to addOnScrollListener replaces the earlier one.
     */
    private AbsListView.OnScrollListener mListViewOnScrollListener;

    /**
     * Set by loadData and cleared only by loadMoreComplete; while it is true canLoad fails, so the
     * handler must call loadMoreComplete or no further load starts.
     */
    protected boolean isLoading = false;

    protected View mListViewFooter;

    protected int mYDown;
    protected int mLastY;

    // The served PtrFrameLayout keeps its status and handler private; this layout keeps copies.
    private byte mStatus = PTR_STATUS_INIT;
    private PtrHandler mPtrHandler;

    public ListViewFrameLayout(Context context) {
        this(context, null);
    }
    public ListViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching; its layout params are replaced in onFinishInflate before it
        // is added to the list.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listfooter_more, this, false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Mirrors each refresh state change into mStatus so that canLoad can read it.
        addPtrUIHandler(new PtrUIHandler() {
            public void onUIReset(PtrFrameLayout frame) { mStatus = PTR_STATUS_INIT; }
            public void onUIRefreshPrepare(PtrFrameLayout frame) { mStatus = PTR_STATUS_PREPARE; }
            public void onUIRefreshBegin(PtrFrameLayout frame) { mStatus = PTR_STATUS_LOADING; }
            public void onUIRefreshComplete(PtrFrameLayout frame) { mStatus = PTR_STATUS_COMPLETE; }
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                    in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) { }
        });
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        // Kept so that loadData can test whether the handler also implements RefreshLoadHandler.
        mPtrHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the content is not a ListView, mAbsListView stays null, isBottom returns false and
        // load-more never fires.
        if (mContent instanceof ListView) {
            mAbsListView = (ListView) mContent;
            mAbsListView.setOnScrollListener(this);
            AbsListView.LayoutParams footerParam = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mListViewFooter.setLayoutParams(footerParam);
            mAbsListView.addFooterView(mListViewFooter);
            mListViewFooter.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used so the distance is not shifted while the layout moves its
                // content.
                mYDown = (int) ev.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isEnablePullLoadMore() {
        return enablePullLoadMore;
    }

    public void setEnablePullLoadMore(boolean enablePullLoadMore) {
        this.enablePullLoadMore = enablePullLoadMore;
    }

    /**
     * 加载完毕
     */
    public final void loadMoreComplete() {
        isLoading = false;
        mListViewFooter.setVisibility(View.GONE);
    }

    private boolean canLoad() {
        return (mStatus == 1 || mStatus == 4) && enablePullLoadMore && isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        // Once a footer is added, the adapter the list returns counts the footer row, so this
        // holds only when the footer's position is the last visible one.
        return mAbsListView != null && mAbsListView.getAdapter() != null && mAbsListView.getLastVisiblePosition() == mAbsListView.getAdapter().getCount() - 1;
    }

    /**
     * 是否上拉了
     */
    private boolean isPullUp() {
        // Example: down at 800, last move at 760, slop 24 gives 800 - 760 = 40, and 40 >= 24, so
        // the finger moved up far enough.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {
        // Without a RefreshLoadHandler nothing changes, and isLoading stays false.
        if (mPtrHandler != null && mPtrHandler instanceof RefreshLoadHandler) {
            isLoading = true;
            mListViewFooter.setVisibility(View.VISIBLE);
            // Scrolls toward the end so the footer, now visible, comes into view.
            mAbsListView.smoothScrollToPosition(mAbsListView.getAdapter().getCount());
            ((RefreshLoadHandler)mPtrHandler).onLoadBegin();
        }
    }

    public void addOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        mListViewOnScrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mListViewOnScrollListener != null) {
            mListViewOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(mListViewOnScrollListener != null) {
            mListViewOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Running the same check on scroll lets a fling that reaches the end after the finger
        // lifts still start a load, using the last gesture's Y values.
        if(canLoad()) {
            loadData();
        }
    }
}
