package com.cydelin.android.inspectshop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.wg.R;

import java.util.List;

/** The pictures of the camera's saved preset positions, one a cell, in the order they were set. */
public class PicListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths;

    /** paths: the saved presets' pictures; freeIds: the presets still free, which show nothing. */
    public PicListAdapter(Context context, List<String> paths, List<Integer> freeIds) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.inspectshop_pic_item, null);
        }
        ((ImageView) view).setImageBitmap(ImageUtil.getBitmapByPath(paths.get(position)));
        return view;
    }
}
