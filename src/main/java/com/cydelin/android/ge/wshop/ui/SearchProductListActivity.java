/*
 * Searches one shop's products as the user types and shows the results page by page in a list that
 * loads more on pull-up. Each non-empty edit resets to page 1 and calls loadShopHome, and each
 * load-more gesture raises currentPage and requests the next page. Every request takes a sequence
 * number, so only the newest request's callback touches the list, the page counter or the loading
 * and empty indicators. On success, page 1 replaces the held results and later pages are appended.
 * Load-more stays enabled only while fewer items are held than the server's reported total.
 */
package com.cydelin.android.ge.wshop.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.WShopProductListResponse;
import com.cydelin.android.ge.wshop.adapter.WshopProductAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.widget.ClearEditText;

import in.srain.cube.views.ptr.ListViewFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.RefreshLoadHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchProductListActivity extends BaseActivity implements RefreshLoadHandler, OnClickListener, TextWatcher {

    private LinearLayout mSearchLayout;

    private ListView mListView;

    private ClearEditText mClearEditText;

    private TextView mCancel;

    private LinearLayout loading_layout;

    private TextView tvEmpty;

    private ListViewFrameLayout mListViewFrameLayout;

    private RelativeLayout headerLayout;

    private WshopProductAdapter adapter;

    /**
     * Count of products currently held, set after each successful response that leaves the list
     * non-empty, and compared with total to decide whether more pages remain.
     */
    private long position;

    private String keyword;

    private ArrayList<WShopProductListEntity> list;

    String wshopId;

    /**
     * Page index sent with each request, starting at 1; it is raised before a load-more and
     * lowered again if that request fails, so a failed page 3 leaves it at 2.
     */
    private int currentPage = 1;

    private int total;

    private RequestHandle request;

    /**
     * Bumped by each loadShopHome call; a callback whose captured value differs returns at once,
     * so a late reply for an older keyword cannot overwrite newer results.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_wshop_product_list);
        // Shop whose products are searched, taken from the "obj" extra and passed unchanged with
        // every request.
        wshopId = getIntent().getStringExtra("obj");
        initView();
    }

    private void fetchData() {
        loadShopHome();
    }


    private void initView() {
        headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.loading_layout_header, null);
        mListViewFrameLayout = (ListViewFrameLayout) findViewById(R.id.ptr_frame);
        mListViewFrameLayout.setPtrHandler(this);
        mListViewFrameLayout.setLastUpdateTimeRelateObject(this);
        mClearEditText = (ClearEditText) findViewById(R.id.act_search_edit);
        mClearEditText.setHintTextColor(getResources().getColor(R.color.color_font_666));
        mCancel = (TextView) findViewById(R.id.act_search_cancel);
        mSearchLayout = (LinearLayout) findViewById(R.id.act_search_layout_list);
        mListView = (ListView) findViewById(R.id.mListView);
        // The list is still null here, so the adapter starts with no rows and receives data
        // through setList after the first response.
        adapter = new WshopProductAdapter(this, list, 0);

        // The header holds the loading indicator and the empty or failure text, and it is added
        // before setAdapter, which older ListView versions require for headers.
        mListView.addHeaderView(headerLayout);
        mListView.setAdapter(adapter);

        mCancel.setOnClickListener(this);
        mClearEditText.addTextChangedListener(this);

        loading_layout = (LinearLayout) headerLayout.findViewById(R.id.loading_layout);
        ((LinearLayout) loading_layout).setBackgroundResource(R.color.color_page_bg);
        loading_layout.setVisibility(View.VISIBLE);
        tvEmpty = (TextView) headerLayout.findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.GONE);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always returns false, telling the frame that pull-down refresh cannot start from this
        // list.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loading_layout.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        onRefresh();
    }

    @Override
    public void onLoadBegin() {
        onLoadMore();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text only hides the results area; the old keyword and list stay and no
        // request is sent.
        if (TextUtils.isEmpty(s.toString())) {
            mSearchLayout.setVisibility(View.GONE);
        } else {
            keyword = s.toString();
            // Every edit starts a new page-1 request, so fast typing can send several; requestSeq
            // makes sure only the last reply is shown.
            onRefresh();
            mSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_search_cancel:
                // Cancel and back both finish with RESULT_OK and no result data.
                setResult(RESULT_OK);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(View.GONE);
    }

    private void loadShopHome() {
        // Pre-increment gives the first request 1 and each later request a larger value, and the
        // callbacks below capture it.
        final int seq = ++requestSeq;
        TXApi.listShopHome(wshopId, keyword,
                currentPage, new ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (seq != requestSeq) {
                            return;
                        }
                        setRequest(null);
                        // Ends both the refresh and the load-more animation, whichever was
                        // running.
                        loadRefreshComplete();
                        loading_layout.setVisibility(View.GONE);
                        // On page 1 the previous results are dropped so a new keyword's rows
                        // replace them rather than append to them.
                        if (currentPage == 1 && list != null && list.size() > 0) {
                            list.clear();
                        }
                        WShopProductListResponse response = (WShopProductListResponse) data;
                        total = response.getTotal();
                        List<WShopProductListEntity> moreList = response.getRows();
                        if (moreList != null && moreList.size() > 0) {
                            if (list == null) {
                                list = new ArrayList<WShopProductListEntity>();
                            }
                            list.addAll(moreList);
                        }
                        // Example: with a total of 45 and 40 items held, load-more stays enabled;
                        // once 45 are held it is turned off.
                        if (list != null && list.size() > 0) {
                            position = list
                                    .size();
                            setListViewAttr();
                            adapter.setList(list);
                            tvEmpty.setVisibility(View.GONE);
                        } else {
                            // The list may be null or empty here, and the adapter is given it as
                            // is while the "not found" text is shown.
                            adapter.setList(list);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(getResources().getString(R.string.not_find_data));
                        }

                    }

                    @Override
                    public void onFailure(String message, Exception e) {
                        if (seq != requestSeq) {
                            return;
                        }
                        setRequest(null);
                        // Undoes the increment from onLoadMore so the next pull-up retries the
                        // same page; page 1 is never lowered.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        loadRefreshComplete();
                        loading_layout.setVisibility(View.GONE);
                        showShortToast(message);
                        // The failure text appears only when nothing is listed; results already on
                        // screen stay, and only a toast is shown.
                        if ((list != null && list.size() == 0) || list == null) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(getResources().getString(R.string.load_failed));
                        }
                    }

                    @Override
                    public void onError(String message, Exception e) {
                        // Handled the same way as onFailure: stale replies are ignored, the page
                        // is rolled back, and the indicators are reset.
                        if (seq != requestSeq) {
                            return;
                        }
                        setRequest(null);
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        loadRefreshComplete();
                        loading_layout.setVisibility(View.GONE);
                        showShortToast(message);
                        if ((list != null && list.size() == 0) || list == null) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(getResources().getString(R.string.load_failed));
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {

                    }
                }, SearchProductListActivity.this);
    }

    private void onRefresh() {
        // Restarts from page 1 and shows the loading indicator; the old rows are cleared only when
        // a successful reply arrives.
        currentPage = 1;
        loading_layout.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        fetchData();
    }

    private void onLoadMore() {
        // The page advances before the fetch, and both failure callbacks step it back.
        currentPage++;
        fetchData();
    }

    /**
     * 下拉刷新上拉加载
     */
    private void loadRefreshComplete() {
        mListViewFrameLayout.refreshComplete();
        mListViewFrameLayout.loadMoreComplete();
    }

    /**
     * listview 属性设置
     */
    private void setListViewAttr() {
        // Runs only when the list is non-empty. Example: a total of 30 with 30 held disables
        // load-more, while 25 held keeps it enabled.
        if (total <= position) {
            mListViewFrameLayout.setEnablePullLoadMore(false);
        } else {
            mListViewFrameLayout.setEnablePullLoadMore(true);
        }
    }

    public RequestHandle getRequest() {
        return request;
    }

    public void setRequest(RequestHandle request) {
        this.request = request;
    }
}
