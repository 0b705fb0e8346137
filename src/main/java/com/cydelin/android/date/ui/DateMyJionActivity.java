/*
 * Shows a paged, pull-to-refresh list of the engagements the user takes part in, loaded from
 * DateApi.datePartake. fetchData resets the page to 1 and partake requests whatever page
 * currentPage holds. On success the callback clears the list for page 1, appends the returned
 * rows, advances currentPage and passes the list to the adapter. Load-more is wired only after a
 * reply reports more pages. The loaded_layout panel shows either a no-data or a load-error
 * message, and tapping it starts again from page 1.
 */
package com.cydelin.android.date.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.date.http.bean.EngagementListResponse;
import com.cydelin.android.date.ui.adapter.DateAdapter;
import com.cydelin.android.date.ui.adapter.DateMyJionAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的约伴页面
 */
public class DateMyJionActivity extends BaseActivity implements View.OnClickListener, TextProgressListView.OnRefreshListener, TextProgressListView.OnLoadMoreListener {

    TextProgressListView mListView;
    LinearLayout loading_layout, loaded_layout;
    TextView loaded_textview;
    DateAdapter dateAdapter;

    /**
     * Stays null until a reply brings at least one row, so the adapter is built with null and
     * every later use checks for it.
     */
    ArrayList<EngagementEntity> list;
    /**
     * Next page to request; starts at 1 and rises by one after each accepted reply, so once page 1
     * arrives it holds 2 for the next load-more.
     */
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_date_list);
        initView();
    }

    private void initView() {
        mListView = (TextProgressListView) findViewById(R.id.mlistview);
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        loaded_layout = (LinearLayout) findViewById(R.id.loaded_layout);
        // Hidden until a load ends with no rows or with an error; both this panel and its text act
        // as a retry button through onClick.
        loaded_layout.setVisibility(View.GONE);
        loaded_layout.setOnClickListener(this);
        loaded_textview = (TextView) findViewById(R.id.loaded_textview);
        loaded_textview.setOnClickListener(this);

        dateAdapter = new DateMyJionAdapter(this, list);
        mListView.setAdapter(dateAdapter);
        mListView.setCanRefresh(true);
        // No load-more listener is set here; setListViewAttr registers it once a reply says more
        // pages exist.
        mListView.setOnRefreshListener(this);

        fetchData();
    }

    @Override
    public void initTitleBar() {
        setTitle("我参与的");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
    }

    @Override
    public void onRightClick() {

    }

    /**
     * 上拉加载更多接口
     */
    @Override
    public void onLoadMore() {
        partake();
    }

    /**
     * 下拉刷新接口调用
     */
    @Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loaded_layout:
            case R.id.loaded_textview:
                loading_layout.setVisibility(View.VISIBLE);
                loaded_layout.setVisibility(View.GONE);
                // Tapping the message brings back the spinner and reloads from page 1.
                fetchData();
                break;
        }
    }

    /**
     * 首次加载获取第一页数据
     */
    public void fetchData() {
        currentPage = 1;
        partake();
    }

    /**
     * 调用我参与的约伴接口
     */
    private void partake() {

        // The requested page is captured so the callback can tell whether currentPage moved on
        // meanwhile; e.g. a refresh during a page-2 request resets currentPage to 1, so the page-2
        // reply compares 2 with 1 and is dropped.
        final int page = currentPage;
        DateApi.datePartake(page, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                if (page != currentPage) {
                    return;
                }
                //修改时间显示完成状态
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);

                //如果是首次加载就清除列表
                if (currentPage == 1 && list != null && list.size() > 0) {
                    list.clear();
                }
                // Advanced before the rows are read, so even an empty page moves the counter on.
                currentPage++;

                EngagementListResponse engagementListResponse = ((EngagementListResponse) data);
                List<EngagementEntity> moreList = engagementListResponse.getRows();

                //加载更多的情况下将list添加到原有的集合当中
                if (moreList != null && moreList.size() > 0) {
                    if (list == null) {
                        list = new ArrayList<EngagementEntity>();
                    }
                    list.addAll(moreList);
                }

                // Decides from isHasNext whether further pages may be requested.
                setListViewAttr(engagementListResponse);

                if (list != null && list.size() > 0) {
                    dateAdapter.setList(list);
                    loaded_layout.setVisibility(View.GONE);
                } else {  //当集合为空的时候
                    // While list is still null there is nothing to hand to the adapter, so only
                    // the empty message is shown.
                    if (list != null) {
                        dateAdapter.setList(list);
                    }
                    loaded_layout.setVisibility(View.VISIBLE);
                    loaded_textview.setText(getResources().getString(R.string.search_no_data));
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(String message, Exception e) {
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                showShortToast(message);
                // True when list is null or empty; when rows are already on screen they stay and
                // only the toast reports the failure.
                if (list != null && list.size() == 0 || list == null) {  //只有在没有数据的情况下才会
                    loaded_layout.setVisibility(View.VISIBLE);
                    loaded_textview.setText(getResources().getString(R.string.loaderror));
                }
            }

            @Override
            public void onError(String message, Exception e) {
                loadRefreshComplete();
                loading_layout.setVisibility(View.GONE);
                showShortToast(message);
                // Same rule as in onFailure: the error panel appears only when nothing is listed.
                if (list != null && list.size() == 0 || list == null) {  //只有在没有数据的情况下才会
                    loaded_layout.setVisibility(View.VISIBLE);
                    loaded_textview.setText(getResources().getString(R.string.loaderror));
                }
            }
        });
    }

    /**
     * 加载和刷新完成
     */
    private void loadRefreshComplete() {
        // Both indicators are stopped because the same callback ends a pull-to-refresh, a
        // load-more or the first load.
        mListView.onRefreshComplete();
        mListView.onLoadMoreComplete();
    }

    /**
     * 是否加载更多的设置
     *
     * @param engagementListResponse
     */
    private void setListViewAttr(EngagementListResponse engagementListResponse) {
        // With no next page, load-more is switched off; otherwise this activity is registered as
        // the load listener again on each such reply.
        if (!engagementListResponse.isHasNext()) {
            mListView.setCanLoadMore(false);
        } else {
            mListView.setOnLoadListener(this);
        }
    }

}
