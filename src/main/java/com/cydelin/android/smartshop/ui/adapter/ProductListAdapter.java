/*
 * Fills each product row with picture, title, sale price and stock, formatting price and stock
 * through string resources. A recycled row is reused and every field rewritten, so no earlier
 * product's values remain.
 */
package com.cydelin.android.smartshop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.smartshop.entity.SmartShopProduct;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * The shop's products: picture, title, price and stock.
 */
public class ProductListAdapter extends SBaseAdapter<SmartShopProduct> {

    public ProductListAdapter(Activity context, ArrayList<SmartShopProduct> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.smart_shop_product_item, parent, false);
        SmartShopProduct product = getItem(position);
        // The image path is made a full URL by the application, with a default picture as
        // placeholder.
        UrlImageManeger.displayImage((ImageView) view.findViewById(R.id.product_img),
                GGApplication.getInstance().getImageUrl(product.getProductImage()), R.drawable.ic_pic_default);
        ((TextView) view.findViewById(R.id.product_name)).setText(product.getProductTitle());
        ((TextView) view.findViewById(R.id.product_price)).setText(
                String.format(context.getString(R.string.product_price), product.getSalePrice()));
        ((TextView) view.findViewById(R.id.product_number)).setText(
                String.format(context.getString(R.string.smartshop_product_store), product.getProductStore()));
        return view;
    }
}
