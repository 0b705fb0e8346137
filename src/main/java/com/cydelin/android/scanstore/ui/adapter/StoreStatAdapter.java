/*
 * Lists statistic rows in the built-in two-line list item. The first line holds the row's name
 * with its icon at the left, and the second holds its content. setData replaces the whole list and
 * redraws.
 */
package com.cydelin.android.scanstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelin.android.scanstore.entity.StoreStatisticEntity;

import java.util.List;

/**
 * The rows of the scan store's statistics: icon and name, with the count under them.
 */
public class StoreStatAdapter extends BaseAdapter {

    private final Context context;
    private List<StoreStatisticEntity> rows;

    public StoreStatAdapter(Context context, List<StoreStatisticEntity> rows) {
        this.context = context;
        // setData's notify is harmless here, as no observer is registered yet.
        setData(rows);
    }

    public void setData(List<StoreStatisticEntity> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setData must be given a non-null list, since the count reads its size.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        StoreStatisticEntity row = rows.get(position);
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        name.setText(row.getName());
        // The icon is a drawable resource id; the zeros leave the top, right and bottom sides
        // without a drawable.
        name.setCompoundDrawablesWithIntrinsicBounds(row.getImgID(), 0, 0, 0);
        ((TextView) view.findViewById(android.R.id.text2)).setText(row.getContent());
        return view;
    }
}
