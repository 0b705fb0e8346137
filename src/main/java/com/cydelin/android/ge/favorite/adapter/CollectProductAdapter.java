/*
 * List adapter that shows saved products, binding each CollectProduct's image, title, price, shop
 * name and collection time into a recycled row. Rows reuse a ViewHolder kept in the view's tag, so
 * lookups by id happen only when a row is first inflated. Price, shop and time go through string
 * resources that each take one format argument.
 */
package com.cydelin.android.ge.favorite.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.CollectProduct;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;

/**
 *  商品收藏列表适配器
 */
public class CollectProductAdapter extends SBaseAdapter<CollectProduct> {

    public CollectProductAdapter(Activity context, ArrayList<CollectProduct> productList) {
        super(context, productList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            // Inflated with a null parent, so the list does not apply the layout's root
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.act_collect_product_item, null);
            viewHolder = new ViewHolder();
            viewHolder.productImg = (ImageView) convertView.findViewById(R.id.product_img);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.productShop = (TextView) convertView.findViewById(R.id.product_shop);
            viewHolder.collectTime = (TextView) convertView.findViewById(R.id.collect_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Rows are bound by position into the list inherited from SBaseAdapter, so position must
        // lie within it.
        CollectProduct product = list.get(position);
        //加载商品图片
        String imageUrl = BaseApp.getInstance().getImageUrl(product.getProductImage());
        // ic_pic_default is passed as the fallback image for the product picture.
        UrlImageManeger.loadImg(viewHolder.productImg, imageUrl, R.drawable.ic_pic_default);
        //商品名称
        viewHolder.productName.setText(product.getProductTitle());
        //价格
        viewHolder.productPrice.setText( String.format(context.getResources().getString(R.string.product_price), product.getSalePrice()) );
        //店铺
        viewHolder.productShop.setText( String.format(context.getResources().getString(R.string.product_shop), product.getShopName()) );
        //时间
        viewHolder.collectTime.setText( String.format(context.getResources().getString(R.string.collect_time), DateUtil.getStringByFormat(product.getCollectTime(), DateUtil.dateFormatYMDHMS)) );

        return convertView;
    }

    // 收藏商品
    static class ViewHolder {
        /**
         * Static, so holders keep no reference to the adapter; each inflated row gets one holder.
         */
        ImageView productImg; //商品图片
        TextView productPrice; //商品价格
        TextView productName; //商品名称
        TextView productShop; //商品店铺

        TextView collectTime; //收藏时间
    }

}
