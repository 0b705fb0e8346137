/*
 * Binds each ShopInfo to the same gg_shop_listitem row that stored shops use, with a detail line
 * built from distance, area and address.
 */
package com.cydelin.android.gg.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.gg.entity.ShopInfo;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * Shops found around the device: each row shows the shop's name, then its distance and address.
 */
public class ShopInfoAdapter extends SBaseAdapter<ShopInfo> {

    public ShopInfoAdapter(Activity context, ArrayList<ShopInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Recycled rows are reused as they are; every text is set again below.
            view = mInflater.inflate(R.layout.gg_shop_listitem, parent, false);
        }
        ShopInfo shop = getItem(position);
        double meters = shop.getDistance();
        // Under 1000 m the distance is shown in whole metres, otherwise in kilometres to one
        // decimal: 850.4 gives "850m" and 1234 gives "1.2km".
        String distance = meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000);
        ((TextView) view.findViewById(R.id.gg_shop_name)).setText(shop.getShopName());
        ((TextView) view.findViewById(R.id.gg_shop_detail)).setText(distance + "  " + shop.getAreaName() + shop.getAddress());
        return view;
    }
}
