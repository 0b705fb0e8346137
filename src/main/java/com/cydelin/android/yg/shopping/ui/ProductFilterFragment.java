/*
 * Shows one category's products with pull-to-refresh and load-more through ListViewFrameLayout,
 * using ProductListAdapter in the mode that shows shop name and distance. Location and category id
 * reach the fragment through its arguments. currentPage is the shared paging state: refresh resets
 * it to 1, load-more increments it, and loadData requests that page. The callbacks compare the
 * page they were issued for with currentPage, to drop stale results and to roll back a failed
 * load-more. The hosting activity calls fetchData, which loads only while nothing has been loaded.
 */
package com.cydelin.android.yg.shopping.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.ge.http.bean.WShopProductListResponse;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.shopping.adapter.ProductListAdapter;

import in.srain.cube.views.ptr.ListViewFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.RefreshLoadHandler;

import java.util.ArrayList;

public class ProductFilterFragment extends BaseFragment implements RefreshLoadHandler {
    private ProductListAdapter adapter;
    String longitude;
    String latitude;
    String categoryId;

    private ArrayList<WShopProductListEntity> list = new ArrayList<WShopProductListEntity>();

    private ListView mListView;

    int currentPage = 1;

    private ListViewFrameLayout mListViewFrameLayout;

    public static ProductFilterFragment newInstance(String longitude, String latitude, String categoryId) {
        ProductFilterFragment fragment = new ProductFilterFragment();
        Bundle args = new Bundle();
        // The stored longitude and latitude are read from GGApplication when the fragment is
        // created; the category id is the one given.
        args.putString("longitude", GGApplication.getInstance().getLongitude());
        args.putString("latitude", GGApplication.getInstance().getLatitude());
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three values fall back to empty strings.
        longitude = getArguments() != null ? getArguments().getString("longitude") : "";
        latitude = getArguments() != null ? getArguments().getString("latitude") : "";
        categoryId = getArguments() != null ? getArguments().getString("categoryId") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_filter_product_list, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mListViewFrameLayout = (ListViewFrameLayout) rootView.findViewById(R.id.ptr_frame);
        mListViewFrameLayout.setPtrHandler(this);
        mListViewFrameLayout.setLastUpdateTimeRelateObject(this);
        mListView = (ListView) rootView.findViewById(R.id.mListView);
        // The adapter is given this fragment's own list object, so the updates in loadData act on
        // the same instance the adapter draws from.
        adapter = new ProductListAdapter(getActivity(), list, ProductListAdapter.FLAG_HAS_SHOPNAME_AND_DISTANCE);
        mListView.setAdapter(adapter);
    }

    @Override
    public void fetchData() {
        // Guards against reloading a page that already has data; the progress dialog stays up
        // until a callback closes it.
        if (list.size() <= 0) {
            ((BaseActivity) getActivity()).showProgressDialog();
            loadData();
        }
    }

    public void loadData() {
        // Records which page this request is for, so the callbacks can tell whether currentPage
        // has moved on since then.
        final int requestPage = currentPage;
        GGHttpApi.byCategory(currentPage, longitude, latitude, null, categoryId, new ClientCallback() {

            @Override
            public void onSuccess(Object data) {
                // Results are ignored once the fragment is detached, or when currentPage has
                // changed. For example, if load-more asks for page 3 and the user refreshes before
                // it returns, currentPage is 1 and the page-3 result is dropped.
                if (getActivity() == null || requestPage != currentPage) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                WShopProductListResponse response = (WShopProductListResponse) data;
                // Load-more stays enabled only while the server reports a next page.
                if (!response.isHasNext()) {
                    mListViewFrameLayout.setEnablePullLoadMore(false);
                } else {
                    mListViewFrameLayout.setEnablePullLoadMore(true);
                }
                ArrayList<WShopProductListEntity> dataList = (ArrayList<WShopProductListEntity>) response.getRows();
                // Page 1 replaces the list; any later page is appended to it.
                if (currentPage == 1) {
                    list.clear();
                }
                list.addAll(dataList);
                adapter.setList(list);
                // Both the refresh and the load-more indicators are stopped, whichever one started
                // the request.
                refreshLoadComplete();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String content, Exception error) {
                // A failed load-more steps the page back, so the next load-more asks for the same
                // page again: page 2 fails and currentPage returns to 1. This runs before the
                // detach check and never goes below 1.
                if (requestPage == currentPage && currentPage > 1) {
                    currentPage--;
                }
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                refreshLoadComplete();
            }

            @Override
            public void onError(String content, Exception error) {
                if (requestPage == currentPage && currentPage > 1) {
                    currentPage--;
                }
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                refreshLoadComplete();
            }
        });
    }

    @Override
    public void initTitle() {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling down is allowed only when the list content can be pulled down, as decided by the
        // library helper.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always starts again from page 1, and loadData clears the old rows when that
        // page arrives.
        currentPage = 1;
        loadData();
    }

    @Override
    public void onLoadBegin() {
        // The page is raised before the request. The failure callbacks undo this when the request
        // fails.
        currentPage++;
        loadData();
    }

    /**
     * Completing both states is harmless when only one was in progress.
     */
    public void refreshLoadComplete() {
        mListViewFrameLayout.refreshComplete();
        mListViewFrameLayout.loadMoreComplete();
    }
}
