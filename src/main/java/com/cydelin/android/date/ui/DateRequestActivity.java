/*
 * Shows a paged, pull-to-refresh list of engagement invitations from DateApi.dateInvitation.
 * fetchData resets the counter to page 1 and invitation requests whatever page currentPage holds.
 * Each accepted reply clears the list on page 1, appends rows and advances the counter, while
 * replies for an outdated page are ignored. A screen returning under REQUESTCODE either reports an
 * entry as cancelled, which moves it from list into cancleList, or hands back an updated copy that
 * replaces the matching entry. Leaving through the title's left button or the back key finishes
 * with RESULT_OK and the cancelled entries wrapped in a CanceledList under "obj".
 */
package com.cydelin.android.date.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.entity.CanceledList;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.date.http.bean.EngagementListResponse;
import com.cydelin.android.date.ui.adapter.DateAdapter;
import com.cydelin.android.date.ui.adapter.DateRequestAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请页面
 */

public class DateRequestActivity extends BaseActivity implements View.OnClickListener, TextProgressListView.OnRefreshListener, TextProgressListView.OnLoadMoreListener {

    /**
     * Result code handled in onActivityResult; a result under it carries an EngagementEntity under
     * "obj" and an operation under "extra".
     */
    public static final int REQUESTCODE = 100;

    TextProgressListView mListView;
    LinearLayout loading_layout, loaded_layout;
    TextView loaded_textview;
    DateAdapter dateAdapter;

    /**
     * Null until a reply brings at least one row.
     */
    ArrayList<EngagementEntity> list;
    int currentPage = 1;
    /**
     * Entries reported as cancelled during this visit; handed back to the caller by back().
     */
    ArrayList<EngagementEntity> cancleList = new ArrayList<EngagementEntity>();
    /**
     * Operation read from the last returned result: 1 moves the entry into cancleList, any other
     * value replaces it in place.
     */
    int operation;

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
        loaded_layout.setVisibility(View.GONE);
        loaded_layout.setOnClickListener(this);
        loaded_textview = (TextView) findViewById(R.id.loaded_textview);
        loaded_textview.setOnClickListener(this);

        dateAdapter = new DateRequestAdapter(this, list);
        mListView.setAdapter(dateAdapter);
        mListView.setCanRefresh(true);
        mListView.setOnRefreshListener(this);

        fetchData();
    }

    @Override
    public void initTitleBar() {
        setTitle("我的邀请");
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
        invitation();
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
                fetchData();
                break;
        }
    }

    /**
     * 首次加载获取第一页数据
     */
    public void fetchData() {
        currentPage = 1;
        invitation();
    }

    /**
     * 调用接口获取约伴邀请数据
     */
    private void invitation() {

        // Captured so that a reply for a page that is no longer current, such as one still pending
        // when a refresh resets currentPage to 1, is ignored.
        final int page = currentPage;
        DateApi.dateInvitation(page, new ClientCallback() {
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
                    // The adapter is told at once so it stops showing the rows that were just
                    // cleared.
                    dateAdapter.notifyDataSetChanged();
                }
                // Advanced even when the reply brings no rows.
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

                setListViewAttr(engagementListResponse);

                if (list != null && list.size() > 0) {
                    dateAdapter.setList(list);
                    loaded_layout.setVisibility(View.GONE);
                } else {  //当集合为空的时候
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
                // only the toast appears.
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
                // Same rule as in onFailure.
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
        // Both indicators are stopped because the same callback ends a refresh, a load-more or the
        // first load.
        mListView.onRefreshComplete();
        mListView.onLoadMoreComplete();
    }

    /**
     * 是否加载更多的设置
     *
     * @param engagementListResponse
     */
    private void setListViewAttr(EngagementListResponse engagementListResponse) {
        // Load-more is turned off when no next page exists; otherwise this activity is registered
        // as its listener again.
        if (!engagementListResponse.isHasNext()) {
            mListView.setCanLoadMore(false);
        } else {
            mListView.setOnLoadListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    if (intent != null) {
                        EngagementEntity entity = (EngagementEntity) intent.getSerializableExtra("obj");
                        // A missing "extra" reads as 0, which takes the update branch.
                        operation = intent.getIntExtra("extra", 0);
                        if (operation == 1) {
                            if (entity != null) {
                                cancleList.add(entity);
                                // remove and indexOf match by EngagementEntity.equals, so the
                                // returned copy must compare equal to the listed entry for either
                                // branch to change anything.
                                list.remove(entity);
                                dateAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (entity != null) {
                                int index = list.indexOf(entity);
                                // -1 means no listed entry matched, and the list is left
                                // unchanged.
                                if (index != -1) {
                                    list.set(index, entity);
                                    dateAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The result is RESULT_OK even when cancleList is empty, so the caller gets a CanceledList on
     * every exit through the back key or the left button.
     */
    private void back() {
        Intent intent = new Intent();
        CanceledList cancledEntity = new CanceledList();
        cancledEntity.cancleList = cancleList;
        intent.putExtra("obj", cancledEntity);
        setResult(RESULT_OK, intent);
        finish();
    }
}
