/*
 * Binds each stored MShop to a gg_shop_listitem row, writing its name and its note into the row's
 * two text views.
 */
package com.cydelin.android.gg.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * Shops kept on the device: each row shows the shop's name and its note.
 */
public class ShopAdapter extends SBaseAdapter<MShop> {

    public ShopAdapter(Activity context, ArrayList<MShop> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when the list has no row to recycle; a recycled row keeps its views, and
        // both texts are rewritten below.
        if (view == null) {
            view = mInflater.inflate(R.layout.gg_shop_listitem, parent, false);
        }
        MShop shop = getItem(position);
        ((TextView) view.findViewById(R.id.gg_shop_name)).setText(shop.getShopName());
        ((TextView) view.findViewById(R.id.gg_shop_detail)).setText(shop.getShopMark());
        return view;
    }
}
