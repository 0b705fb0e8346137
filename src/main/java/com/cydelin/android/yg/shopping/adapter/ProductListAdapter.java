/*
 * Shows a flat list of products as a two-column grid inside a ListView, so row i holds the
 * products at indexes 2i and 2i+1. The constructor works out one image height from the screen
 * width, and that height is shared by every image. The flag passed at construction decides whether
 * each cell's address block is shown. setList swaps the backing list and refreshes the grid.
 * getView reuses row views through a ViewHolder, binds each half on its own, and opens the product
 * detail screen when a cell is tapped.
 */
package com.cydelin.android.yg.shopping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

    /**
     * Compared only against FLAG_HAS_SHOPNAME_AND_DISTANCE; any other value hides both address
     * layouts. The constructor always overwrites the default.
     */
    private int pageflag = 1;

    public static final int FLAG_HAS_SHOPNAME_AND_DISTANCE = 1;

    public static final int FLAG_NOT_SHOPNAME_AND_DISTANCE = 0;

    /**
     * A single LayoutParams object is applied to every product image in every row: full width,
     * with the height computed in the constructor.
     */
    private RelativeLayout.LayoutParams imgLayoutParam;

    /**
     * This 200dp value is replaced in the constructor before any row is bound.
     */
    private int height = AppUtil.dip2px(200);

    public Activity context;
    public ArrayList<WShopProductListEntity> list;

    public ProductListAdapter(Activity context, ArrayList<WShopProductListEntity> list, int flag) {

        this.context = context;
        this.list = list;
        pageflag = flag;

        // Each image is as tall as half of the screen width minus 56dp. If the width is 1080 and
        // dip2px(56) gives 168, the height is (1080 - 168) / 2 = 456. The cast expects the "width"
        // entry to be an Integer.
        height = ((Integer) AppUtil.getDisplayMetrics().get("width") - AppUtil.dip2px(56)) / 2;

        imgLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public int getCount() {
         // A null list shows no rows instead of throwing.
         if (list == null) {
            return 0;
        }
         // The row count is the number of products divided by two, rounded up. Four products give
         // 2 rows; five give (5 + 1) / 2 = 3, and the last row fills only its left cell.
         if (list.size() % 2 == 0) {
             return list.size() / 2;
        }
         return (list.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows do not map to a single product, so the row-to-product mapping is done only in
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setList(ArrayList<WShopProductListEntity> l) {
        // The reference is stored as-is, so later changes to the same list object show after the
        // next notifyDataSetChanged.
        list = l;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A row is inflated and its views are looked up only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.frag_gg_product_item, null);
            viewHolder = new ViewHolder();
            viewHolder.contentLayout1 = (RelativeLayout) convertView.findViewById(R.id.contentLayout1);
            viewHolder.productImg1 = (ImageView) convertView.findViewById(R.id.product_img1);
            viewHolder.productPrice1 = (TextView) convertView.findViewById(R.id.product_price1);
            viewHolder.shopName1 = (TextView) convertView.findViewById(R.id.shop_name1);
            viewHolder.addressLayout1 = (RelativeLayout) convertView.findViewById(R.id.address_layout1);
            viewHolder.productDistance1 = (TextView) convertView.findViewById(R.id.product_distance1);
            viewHolder.productDescripe1 = (TextView) convertView.findViewById(R.id.product_descripe1);

            viewHolder.contentLayout2 = (RelativeLayout) convertView.findViewById(R.id.contentLayout2);
            viewHolder.productImg2 = (ImageView) convertView.findViewById(R.id.product_img2);
            viewHolder.productPrice2 = (TextView) convertView.findViewById(R.id.product_price2);
            viewHolder.shopName2 = (TextView) convertView.findViewById(R.id.shop_name2);
            viewHolder.addressLayout2 = (RelativeLayout) convertView.findViewById(R.id.address_layout2);
            viewHolder.productDistance2 = (TextView) convertView.findViewById(R.id.product_distance2);
            viewHolder.productDescripe2 = (TextView) convertView.findViewById(R.id.product_descripe2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The left cell shows the product at 2 * position, when that index exists.
        if (position * 2 < list.size()) {
            final WShopProductListEntity product1 = list.get(position * 2);
            viewHolder.contentLayout1.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a recycled row opens the product it
            // shows now, not the one it showed before.
            viewHolder.contentLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GGApplication.getInstance().startWShopProductDetailAct(context, product1.refrenceId, product1.shopId);
                }
            });
            // 设置高
            viewHolder.productImg1.setLayoutParams(imgLayoutParam);
            // The stored imageUrl goes through getFullUrl and then getImageUrl; ic_no_product is
            // the placeholder passed to the loader.
            String imgUrl = GGApplication.getInstance().getImageUrl(GGApplication.getInstance().getFullUrl(product1.imageUrl));
            UrlImageManeger.loadImg(viewHolder.productImg1, imgUrl, R.drawable.ic_no_product);

            viewHolder.productDescripe1.setText(product1.name);
            // The price is formatted with the product_price string resource.
            viewHolder.productPrice1.setText(String.format(context.getResources().getString(R.string.product_price), product1.price));
            viewHolder.shopName1.setText(product1.shopName);

            // An empty distance text hides the distance view. The view is made visible again
            // otherwise, because a recycled row may still have it hidden.
            if (StrUtil.isEmpty(product1.distanceText)) {
                viewHolder.productDistance1.setVisibility(View.GONE);
            } else {
                viewHolder.productDistance1.setVisibility(View.VISIBLE);
                viewHolder.productDistance1.setText(product1.distanceText);
            }

            // The visibility is set on every bind, for the same reason of recycled rows.
            if (pageflag == FLAG_HAS_SHOPNAME_AND_DISTANCE) {
                viewHolder.addressLayout1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addressLayout1.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row. It also hides a
            // cell that a recycled row had left visible.
            viewHolder.contentLayout1.setVisibility(View.INVISIBLE);
        }

        // The right cell uses index 2 * position + 1. With five products, row 2 asks for index 5,
        // which is out of range, so that cell is hidden.
        if (position * 2 + 1 < list.size()) {
            final WShopProductListEntity product2 = list.get(position * 2 + 1);
            viewHolder.contentLayout2.setVisibility(View.VISIBLE);
            viewHolder.contentLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GGApplication.getInstance().startWShopProductDetailAct(context, product2.refrenceId, product2.shopId);

                }
            });
            // 设置高
            viewHolder.productImg2.setLayoutParams(imgLayoutParam);
            String imgUrl = GGApplication.getInstance().getImageUrl(GGApplication.getInstance().getFullUrl(product2.imageUrl));
            UrlImageManeger.loadImg(viewHolder.productImg2, imgUrl, R.drawable.ic_no_product);
            viewHolder.productDescripe2.setText(product2.name);
            viewHolder.productPrice2.setText(String.format(context.getResources().getString(R.string.product_price), product2.price));
            viewHolder.shopName2.setText(product2.shopName);

            if (StrUtil.isEmpty(product2.distanceText)) {
                viewHolder.productDistance2.setVisibility(View.GONE);
            } else {
                viewHolder.productDistance2.setVisibility(View.VISIBLE);
                viewHolder.productDistance2.setText(product2.distanceText);
            }

            if (pageflag == FLAG_HAS_SHOPNAME_AND_DISTANCE) {
                viewHolder.addressLayout2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addressLayout2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.contentLayout2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the views of both cells, so findViewById runs once per inflated row rather than on
     * each bind.
     */
    static class ViewHolder {
        RelativeLayout contentLayout1, contentLayout2, addressLayout1, addressLayout2;
        ImageView productImg1, productImg2;
        TextView productPrice1, productPrice2, shopName1, shopName2, productDistance1, productDistance2, productDescripe1, productDescripe2;
    }

}
