/*
 * Shows, page by page, the customers who follow the shop (list type 1) in a pull-to-refresh list.
 * While the screen is open it puts a CustomerFocusListener into the static ServiceHub.listener
 * slot, and that listener's success reloads the list from page 1. On destroy the listener is taken
 * out only if it is still in the slot. CustomerListCallback replaces or extends the rows, advances
 * page and decides whether load-more stays on. Tapping a row looks the customer up by user id in
 * the local contact database and opens that contact's profile when one is found.
 */
package com.cydelin.android.smartshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.gg.service.ServiceHub;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.smartshop.entity.SmartShopCustomer;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.http.bean.SmartShopCustomerListResponse;
import com.cydelin.android.smartshop.ui.adapter.CustomerListAdapter;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 客户管理
 */
public class SmartShopFocusActivity extends BaseActivity implements View
        .OnClickListener, TextProgressListView.OnLoadMoreListener,
        TextProgressListView.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * var the customer listview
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
     * Null until the first success; CustomerListCallback creates it and hands it to the adapter.
     */
    ArrayList<SmartShopCustomer> customers;
    SmartShopCustomerListResponse response;
    CustomerListAdapter adapter;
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
    /**
     * var the type of this customer list
     */
    private int type;
    /**
     * the dao to manage the contact of database
     */
    private MDao contactDao;
    /**
     * the listener this screen placed in ServiceHub
     */
    private CustomerFocusListener focusListener;

    private void initViews() {
        listView = (TextProgressListView) this.findViewById(R.id.customer_listview);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadedLayout = (LinearLayout) findViewById(R.id.loaded_layout);
        loadedLayout.setVisibility(View.GONE);
        loadedLayout.setOnClickListener(this);
        loadedText = (TextView) findViewById(R.id.loaded_textview);
        loadedText.setOnClickListener(this);

        // customers is still null at this point. type must be set before this runs, which onCreate
        // does.
        adapter = new CustomerListAdapter(this, customers, type);
        contactDao = new MDao(GGApplication.getInstance());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Load-more starts enabled, and updateLoadMore turns it off once the last page is loaded.
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setOnRefreshListener(this);

    }

    private void loadData() {
        // When offline, a toast and the reload panel are shown and no request is sent.
        if (!AppUtil.isNetworkAvailable(this)) {
            showShortToast(R.string.toast_failed);
            loadingLayout.setVisibility(View.GONE);
            loadedLayout.setVisibility(View.VISIBLE);
            completeRefresh();
        } else {
            // No page size is passed here, only the list type and the page number.
            SmartShopApi.listCustomers(type, page, new CustomerListCallback
                    (this));
        }
    }

    final void completeRefresh() {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    final void updateLoadMore() {
        // With totalPages 2, the load listener is set after page 1 (total 1), and after page 2
        // (total 2) load-more is turned off.
        if (totalPages <= total) {
            listView.setCanLoadMore(false);
        } else {
            listView.setOnLoadListener(this);
        }
    }

    @Override
    public void initTitleBar() {
        setTitle("关注我的");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null,
                null,
                null);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Loads page as it currently stands; callers that want to start over reset page to 1 first.
     */
    public void refresh() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loaded_layout:
            case R.id.loaded_textview:
                loadingLayout.setVisibility(View.VISIBLE);
                loadedLayout.setVisibility(View.GONE);
                page = 1;
                refresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.smart_shop_customer_list);
        // type is set before initViews so that the adapter gets it.
        this.type = 1;
        initViews();
        // The listener is also kept in focusListener so that onDestroy can tell whether the slot
        // still holds it.
        ServiceHub.listener = focusListener = new CustomerFocusListener(this);
        this.refresh();
    }

    @Override
    protected void onDestroy() {
        // If another screen has since put its own listener in the slot, that listener is left in
        // place.
        if (ServiceHub.listener == focusListener) {
            ServiceHub.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        refresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is shifted by one before indexing customers, so list position 1 maps to the
        // first customer. A user id with no local contact opens nothing.
        SmartShopCustomer customer = customers.get(position - 1);
        MContact contact = contactDao.findMContactByUid(customer.getUserId());
        if (contact != null)
            GGApplication.getInstance().startFriendInfoAct(this, contact);
    }


    /**
     * A page of customers: the first page replaces the rows, a later one adds to them. total is
     * the page loaded, totalPages the count of pages; the reload panel shows when nobody is listed.
     */
    static class CustomerListCallback extends SmartShopApi.Callback<SmartShopFocusActivity> {
        CustomerListCallback(SmartShopFocusActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            SmartShopCustomerListResponse response = (SmartShopCustomerListResponse) data;
            // Page 1 starts a new list for the adapter, so a refresh replaces the rows instead of
            // adding to them.
            if (screen.page == 1 || screen.customers == null) {
                screen.customers = new ArrayList<SmartShopCustomer>();
                screen.adapter.setList(screen.customers);
            }
            screen.customers.addAll(response.getRows());
            screen.adapter.notifyDataSetChanged();
            screen.total = screen.page;
            // This is ceiling division: 25 customers with a PAGE_SIZE of 10 give (25 + 9) / 10 = 3
            // pages.
            screen.totalPages = (response.getTotal() + SmartShopApi.PAGE_SIZE - 1) / SmartShopApi.PAGE_SIZE;
            screen.page++;
            screen.loadingLayout.setVisibility(View.GONE);
            screen.loadedLayout.setVisibility(screen.customers.isEmpty() ? View.VISIBLE : View.GONE);
            screen.completeRefresh();
            screen.updateLoadMore();
        }

        @Override
        public void onError(String message, Exception error) {
            super.onError(message, error);
            // page is not advanced, so a retry asks for the same page; the reload panel shows even
            // when rows are already listed.
            screen.loadingLayout.setVisibility(View.GONE);
            screen.loadedLayout.setVisibility(View.VISIBLE);
            screen.completeRefresh();
        }
    }

    /** Told that the followers changed: the list loads again from its first page. */
    static class CustomerFocusListener extends SmartShopApi.Callback<SmartShopFocusActivity> {
        CustomerFocusListener(SmartShopFocusActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            // onRefresh is called rather than refresh, so page is reset to 1 before the list
            // reloads.
            screen.onRefresh();
        }
    }
}
