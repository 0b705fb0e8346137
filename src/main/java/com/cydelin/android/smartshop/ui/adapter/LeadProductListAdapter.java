/*
 * Fills each product library row with picture, title, brand and categories, sale price, and an
 * operate button whose state follows the product's import flag. The button carries its product as
 * tag and goes to the listener given at construction, so one listener serves every row and reads
 * the product from the clicked view.
 */
package com.cydelin.android.smartshop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.smartshop.entity.SmartShopLeadProductListItem;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * The product library: a product not yet in the shop has a button that brings it in; the
 * listener gets the button, tagged with its product.
 */
public class LeadProductListAdapter extends SBaseAdapter<SmartShopLeadProductListItem> {

    /**
     * Shared by all rows; it receives the button view, not the row or its position.
     */
    private final View.OnClickListener leadinListener;

    public LeadProductListAdapter(Activity context, ArrayList<SmartShopLeadProductListItem> list,
                                  View.OnClickListener leadinListener) {
        super(context, list);
        this.leadinListener = leadinListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.smart_shop_lead_product_item, parent, false);
        SmartShopLeadProductListItem item = getItem(position);
        UrlImageManeger.displayImage((ImageView) view.findViewById(R.id.product_img),
                GGApplication.getInstance().getImageUrl(item.getProductImage()), R.drawable.ic_pic_default);
        ((TextView) view.findViewById(R.id.product_name)).setText(item.getProductTitle());
        ((TextView) view.findViewById(R.id.product_attr)).setText(item.getBrandsName() + " " + item.getCateNames());
        ((TextView) view.findViewById(R.id.product_price)).setText(
                String.format(context.getString(R.string.product_price), item.getSalePrice()));
        TextView leadin = (TextView) view.findViewById(R.id.operate_btn);
        // A null flag counts as not imported, since only Boolean.TRUE matches.
        boolean imported = Boolean.TRUE.equals(item.getIsImport());
        // Text, enabled state, tag and listener are all set on each call because a recycled button
        // may come from a row in the other state; an imported product's button is disabled and
        // loses the listener.
        leadin.setText(imported ? R.string.smartshop_leadin_done : R.string.lead_in_product);
        leadin.setEnabled(!imported);
        leadin.setTag(item);
        leadin.setOnClickListener(imported ? null : leadinListener);
        return view;
    }
}
