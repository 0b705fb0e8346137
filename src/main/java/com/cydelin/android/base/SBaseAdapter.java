/*
 * Generic list adapter that keeps its rows in a public list shared with subclasses. It answers
 * count, item and id from that list, and subclasses supply the row views. setList swaps the rows
 * and triggers a redraw.
 */
package com.cydelin.android.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类: holds the rows in list; subclasses write getView.
 */
public abstract class SBaseAdapter<T> extends BaseAdapter {
    public Activity context;
    public LayoutInflater mInflater;
    public ArrayList<T> list;

    public SBaseAdapter(Activity context, ArrayList<T> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Replaces the rows (null empties the list) and redraws.
     */
    public void setList(ArrayList<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null or range check, so position must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }
}
