/*
 * Builds one row per customer for a list view, reusing a recycled row when one is offered. Photo
 * and name are always shown, and the third line depends on the type fixed at construction, so one
 * adapter serves both the ordering and the following customer lists.
 */
package com.cydelin.android.smartshop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.smartshop.entity.SmartShopCustomer;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * The shop's customers: for type 0 (those who ordered) how often they ordered, for type 1 (those
 * who follow) their signature.
 */
public class CustomerListAdapter extends SBaseAdapter<SmartShopCustomer> {

    /**
     * 0 shows the formatted order count; any other value shows the customer's signature.
     */
    private final int type;

    public CustomerListAdapter(Activity context, ArrayList<SmartShopCustomer> list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is set again below, so a recycled row never keeps an earlier customer's
        // picture or text.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.smart_shop_customer_item, parent, false);
        SmartShopCustomer customer = getItem(position);
        UrlImageManeger.displayImage((ImageView) view.findViewById(R.id.customer_photo),
                GGApplication.getInstance().getImageUrl(customer.getUserPhoto()), R.drawable.ic_shop_default_header);
        ((TextView) view.findViewById(R.id.customer_name)).setText(customer.getUserName());
        ((TextView) view.findViewById(R.id.customer_info)).setText(type == 0
                ? String.format(context.getString(R.string.smartshop_customer_orders), customer.getOrderCount())
                : customer.getUserSign());
        return view;
    }
}
