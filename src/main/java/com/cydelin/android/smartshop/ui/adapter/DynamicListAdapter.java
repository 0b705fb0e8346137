/*
 * Turns each news item into a row of picture, title, creation date and text, reusing a recycled
 * row when the list view offers one. The picture path goes through the application's image URL
 * builder, with a default picture as placeholder.
 */
package com.cydelin.android.smartshop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.entity.SmartShopDynamic;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * The shop's news: picture, title, date and text.
 */
public class DynamicListAdapter extends SBaseAdapter<SmartShopDynamic> {

    public DynamicListAdapter(Activity context, ArrayList<SmartShopDynamic> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All four fields are rewritten on each call, so a reused row shows only the current item.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.smart_shop_dynamic_item, parent, false);
        SmartShopDynamic dynamic = getItem(position);
        // The date shows year, month and day only, while the order list shows the full time.
        UrlImageManeger.displayImage((ImageView) view.findViewById(R.id.dynamic_img),
                GGApplication.getInstance().getImageUrl(dynamic.getNewsImg()), R.drawable.ic_pic_default);
        ((TextView) view.findViewById(R.id.dynamic_title)).setText(dynamic.getTitle());
        ((TextView) view.findViewById(R.id.dynamic_time)).setText(
                DateUtil.getStringByFormat(dynamic.getCreateTime(), DateUtil.dateFormatYMD));
        ((TextView) view.findViewById(R.id.dynamic_content)).setText(dynamic.getNewMark());
        return view;
    }
}
