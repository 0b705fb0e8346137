/*
 * Fills each order row with the product picture, formatted order number, buyer, product title,
 * price and full creation time, reusing recycled rows. The price is chosen between the order's new
 * and original totals.
 */
package com.cydelin.android.smartshop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.entity.SmartShopOrder;

import java.util.ArrayList;

/**
 * The shop's orders: number, buyer, what was bought and the price to pay, the changed price when
 * the seller changed it.
 */
public class OrderListAdapter extends SBaseAdapter<SmartShopOrder> {

    public OrderListAdapter(Activity context, ArrayList<SmartShopOrder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is rewritten below, so a recycled row keeps nothing from an earlier order.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.smart_shop_order_item, parent, false);
        SmartShopOrder order = getItem(position);
        UrlImageManeger.displayImage((ImageView) view.findViewById(R.id.product_img),
                GGApplication.getInstance().getImageUrl(order.getProductImage()), R.drawable.ic_pic_default);
        ((TextView) view.findViewById(R.id.order_no)).setText(String.format(context.getString(R.string.order_no), order.getOrderId()));
        ((TextView) view.findViewById(R.id.order_buyer)).setText(order.getBuyUserName());
        ((TextView) view.findViewById(R.id.product_name)).setText(order.getProductTitle());
        // The new total is shown only when the order is flagged as price-changed and the new total
        // is non-empty; for example a flagged order with an empty new total, or an unflagged one
        // with a new total set, shows the original total.
        String price = order.isPayAmountChang() && !StrUtil.isEmpty(order.getNewTotalPrice()) ? order.getNewTotalPrice()
                : order.getTotalPrice();
        ((TextView) view.findViewById(R.id.product_price)).setText(String.format(context.getString(R.string.product_price), price));
        ((TextView) view.findViewById(R.id.order_time)).setText(
                DateUtil.getStringByFormat(order.getCreateTime(), DateUtil.dateFormatYMDHMS));
        return view;
    }
}
