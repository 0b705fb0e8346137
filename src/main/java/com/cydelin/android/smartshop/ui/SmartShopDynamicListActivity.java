/*
 * Shows the user's news items in a pull-to-refresh list, requested twenty at a time. It starts
 * from a response passed in the Intent extra "obj" and closes if there is none, then asks for page
 * 1. DynamicListCallback replaces or extends the rows, advances page and decides whether more
 * pages can load. Refresh and the reload panel restart at page 1, while load-more asks for
 * whatever page is next. Tapping an item opens its link in the app's web view, turning relative
 * links into absolute ones.
 */
package com.cydelin.android.smartshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.ge.entity.SmartShopDynamic;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.http.bean.SmartShopDynamicListResponse;
import com.cydelin.android.smartshop.ui.adapter.DynamicListAdapter;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 个人动态
 */
public class SmartShopDynamicListActivity extends BaseActivity implements
        View.OnClickListener, TextProgressListView.OnLoadMoreListener,
        TextProgressListView.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * var the dynamic listview
     */
    private TextProgressListView listView;
    /**
     * var the page to request
     */
    int page = 1;
    /**
     * The last page loaded; updateLoadMore compares it with totalPages.
     */
    long total;
    int totalPages;
    /**
     * The rows shown. It starts as the rows of the Intent's response and is swapped for a new list
     * when page 1 arrives.
     */
    ArrayList<SmartShopDynamic> dynamics;
    SmartShopDynamicListResponse response;
    DynamicListAdapter adapter;
    /**
     * the loaded button
     */
    TextView loadedText;

    /**
     * the loaded layout
     */
    LinearLayout loadedLayout;

    /**
     * the loading layout
     */
    LinearLayout loadingLayout;

    private void initData() {
        response = (SmartShopDynamicListResponse) this.getIntent()
                .getSerializableExtra("obj");
        if (response == null) {
            finish();
            return;
        }
        // The Intent's rows are shown until the first request succeeds; that page 1 result then
        // replaces them.
        dynamics = (ArrayList<SmartShopDynamic>) response.getRows();
    }

    private void initViews() {
        listView = (TextProgressListView) this.findViewById(R.id.dynamic_listview);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadedLayout = (LinearLayout) findViewById(R.id.loaded_layout);
        loadedLayout.setVisibility(View.GONE);
        loadedText = (TextView) findViewById(R.id.loaded_textview);
        loadedText.setOnClickListener(this);

        adapter = new DynamicListAdapter(this, dynamics);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Load-more is not switched on here; updateLoadMore registers it only after a loaded page
        // shows that more remain.
        listView.setCanRefresh(true);
        listView.setOnRefreshListener(this);
        loadedLayout.setOnClickListener(this);
    }

    private void loadData() {
        requestList();
    }

    private void requestList() {
        // When offline, a toast is shown; no request is sent and the list indicators are stopped.
        if (!AppUtil.isNetworkAvailable(this)) {
            showShortToast(R.string.toast_failed);
            completeRefresh();
        } else {
            // Requests page number page with 20 rows per page; the callback advances page, this
            // method does not.
            SmartShopApi.listDynamics(page, 20, new
                    DynamicListCallback(this));
        }
    }

    final void completeRefresh() {
        // Both indicators are stopped because the request may have come from either a refresh or a
        // load-more.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    final void updateLoadMore() {
        // With totalPages 3, the load listener is set after page 1 (total 1), and after page 3
        // (total 3) the test 3 <= 3 turns load-more off. A response with no rows gives totalPages
        // 0, which also turns it off.
        if (totalPages <= total) {
            listView.setCanLoadMore(false);
        } else {
            listView.setOnLoadListener(this);
        }
    }

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.smartshop_dynamic));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null,
                null,
                null);
        setRightText("首页");
        setRightTextColor(res.getColor(R.color.color_blue));
    }

    @Override
    public void onRightClick() {
        // return to the home page
        SmartShopRouter.startShopHome(this, null);
        // The home screen is started first, then this screen closes.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loaded_layout:
            case R.id.loaded_textview:
                // The reload panel hides and the loading view shows while page 1 is fetched again.
                loadingLayout.setVisibility(View.VISIBLE);
                loadedLayout.setVisibility(View.GONE);
                page = 1;
                loadData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.smart_shop_customer_dynamic_list);
        // initData must come first so that the adapter built in initViews gets the Intent's rows.
        initData();
        initViews();
        loadData();

    }

    @Override
    public void onLoadMore() {
        // The last success already advanced page, so this fetches the next page.
        loadData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list resolves the position itself through getItemAtPosition; a null item does
        // nothing.
        SmartShopDynamic dynamic = (SmartShopDynamic) parent
                .getItemAtPosition(position);
        if (dynamic != null) {
            String url = dynamic.getLinkUrl();
            // A link not starting with http is taken as relative: it is made absolute, and the
            // app's picture size is added as a picSize parameter joined with &. Empty links and
            // links starting with http or https pass through unchanged.
            if (!StrUtil.isEmpty(url) && !url.startsWith("http")) {
                StringBuilder sb = new StringBuilder();
                sb.append(SmartShopApi.getAbsoluteUrl(url));
                sb.append("&picSize=");
                sb.append(GGApplication.getInstance().getPicSize());
                url = sb.toString();
            }
            GGApplication.getInstance().previewWebView(this, url, true, null);
        }
    }

    /**
     * A page of news: the first page replaces the rows, a later one adds to them. total is the
     * page loaded, totalPages the count of pages; the reload panel shows when nothing is listed.
     */
    static class DynamicListCallback extends SmartShopApi.Callback<SmartShopDynamicListActivity> {
        DynamicListCallback(SmartShopDynamicListActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            SmartShopDynamicListResponse response = (SmartShopDynamicListResponse) data;
            // Page 1 gets a fresh list and the adapter is pointed at it, so refreshed rows do not
            // pile on top of the old ones.
            if (screen.page == 1 || screen.dynamics == null) {
                screen.dynamics = new ArrayList<SmartShopDynamic>();
                screen.adapter.setList(screen.dynamics);
            }
            screen.dynamics.addAll(response.getRows());
            screen.adapter.notifyDataSetChanged();
            screen.total = screen.page;
            // This is ceiling division: 41 rows with a PAGE_SIZE of 20 give (41 + 19) / 20 = 3
            // pages.
            screen.totalPages = (response.getTotal() + SmartShopApi.PAGE_SIZE - 1) / SmartShopApi.PAGE_SIZE;
            screen.page++;
            screen.loadingLayout.setVisibility(View.GONE);
            screen.loadedLayout.setVisibility(screen.dynamics.isEmpty() ? View.VISIBLE : View.GONE);
            screen.completeRefresh();
            // Called after total and totalPages are set, because it compares them.
            screen.updateLoadMore();
        }

        @Override
        public void onError(String message, Exception error) {
            super.onError(message, error);
            // A failure does not advance page, so the next attempt asks for the same page. The
            // reload panel shows even when rows are already listed.
            screen.loadingLayout.setVisibility(View.GONE);
            screen.loadedLayout.setVisibility(View.VISIBLE);
            screen.completeRefresh();
        }
    }
}
