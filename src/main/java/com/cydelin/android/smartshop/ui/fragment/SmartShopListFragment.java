package com.cydelin.android.smartshop.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.smartshop.http.bean.SmartShopListResponse;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * A page of the smart shop that lists rows of the shop's data, a page at a time: it loads the
 * first page whenever it shows again, on a pull, and the next page at the list's end.
 */
public abstract class SmartShopListFragment<T> extends Fragment implements TextProgressListView.OnRefreshListener,
        TextProgressListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    protected TextProgressListView listView;
    protected TextView emptyText;
    protected final ArrayList<T> rows = new ArrayList<T>();
    protected SBaseAdapter<T> adapter;
    int page = 1;

    /** The page's layout: a list (listview) and the text shown when it is empty (empty_text). */
    protected int layout() {
        return R.layout.smart_shop_list;
    }

    protected abstract SBaseAdapter<T> createAdapter(ArrayList<T> rows);

    /** Asks for a page; the callback gets a SmartShopListResponse. */
    protected abstract void load(int page, ClientCallback callback);

    protected void onRowClick(T row) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        listView = (TextProgressListView) view.findViewById(R.id.listview);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        adapter = createAdapter(rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setCanLoadMore(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /** Loads the first page again, once the page has its view. */
    @Override
    public void onRefresh() {
        if (getView() != null) {
            page = 1;
            load(page, new PageCallback<T>(this));
        }
    }

    @Override
    public void onLoadMore() {
        load(page, new PageCallback<T>(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getItemAtPosition(position);
        if (row != null) {
            onRowClick((T) row);
        }
    }

    /** The first page replaces the rows, a later one adds to them; more load while rows remain. */
    static class PageCallback<T> implements ClientCallback {
        private final SmartShopListFragment<T> fragment;

        PageCallback(SmartShopListFragment<T> fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object data) {
            SmartShopListResponse<T> response = (SmartShopListResponse<T>) data;
            if (fragment.page == 1) {
                fragment.rows.clear();
            }
            if (response.getRows() != null) {
                fragment.rows.addAll(response.getRows());
            }
            fragment.page++;
            fragment.adapter.notifyDataSetChanged();
            fragment.emptyText.setVisibility(fragment.rows.isEmpty() ? View.VISIBLE : View.GONE);
            fragment.listView.onRefreshComplete();
            fragment.listView.onLoadMoreComplete();
            if (fragment.rows.size() < response.getTotal()) {
                fragment.listView.setOnLoadListener(fragment);
            } else {
                fragment.listView.setCanLoadMore(false);
            }
        }

        @Override
        public void onFailure(String message, Exception error) {
            onError(message, error);
        }

        @Override
        public void onError(String message, Exception error) {
            fragment.listView.onRefreshComplete();
            fragment.listView.onLoadMoreComplete();
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
