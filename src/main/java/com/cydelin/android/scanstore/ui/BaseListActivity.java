package com.cydelin.android.scanstore.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.gg.ui.BaseTitleActivity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.widget.FilterItem;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a list of stores (name and address each) under a filter bar, a tip for an empty
 * list and the button for entering a store. A screen that is a click or item-click listener hears
 * the button and the rows.
 */
public abstract class BaseListActivity extends BaseTitleActivity {

    protected FilterBar filterBar;
    protected TextProgressListView listView;
    protected TextView emptyTipView;
    protected StoreListAdapter adapter;
    /** The stores shown; null while none has come. */
    protected List<StoreEntity> dataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ss_act_storelist);
        filterBar = new FilterBar(this);
        ((ViewGroup) findViewById(R.id.act_storelist_layout)).addView(filterBar, 0);
        initFilterBar();
    }

    /** Puts the conditions into the filter bar. */
    public abstract void initFilterBar();

    protected void setupListView() {
        listView = (TextProgressListView) findViewById(R.id.act_storelist_listview);
        listView.setCanRefresh(false);
        emptyTipView = (TextView) findViewById(R.id.act_storelist_empty_tip);
        adapter = new StoreListAdapter(this);
        listView.setAdapter(adapter);
        if (this instanceof AdapterView.OnItemClickListener) {
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        View entry = findViewById(R.id.act_storelist_entry_btn);
        if (this instanceof View.OnClickListener) {
            entry.setOnClickListener((View.OnClickListener) this);
        } else {
            entry.setVisibility(View.GONE);
        }
    }

    /** The filter conditions in a row, each showing its title. */
    public static class FilterBar extends LinearLayout {
        public FilterBar(Context context) {
            super(context);
        }

        public void addItem(String key, FilterItem item) {
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTag(item);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Rows of stores: name over address. */
    public static class StoreListAdapter extends BaseAdapter {
        private final Context context;
        private List<StoreEntity> stores = new ArrayList<StoreEntity>();

        StoreListAdapter(Context context) {
            this.context = context;
        }

        /** null shows no rows. */
        public void setData(List<StoreEntity> stores) {
            this.stores = stores == null ? new ArrayList<StoreEntity>() : stores;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(stores.get(position).getStoreName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(stores.get(position).getStoreAddr());
            return view;
        }
    }
}
