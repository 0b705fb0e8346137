/*
 * Gives one square picture per product to a list view. A recycled view is reused as it is, and a
 * new one is sized and set up once. Every call then only points the view at its product's image
 * url.
 */
package com.cydelin.android.yg.shop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.entity.SmartShopProductListItem;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * The picture strip of a shop's recommended products on the shop page.
 */
public class ShopDetailProductAdapter extends SBaseAdapter<SmartShopProductListItem> {

	public ShopDetailProductAdapter(Activity context, ArrayList<SmartShopProductListItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView returns a bare ImageView, so a recycled convertView can be cast back to one;
		// this holds only while every row of this adapter comes from here.
		ImageView productImg = (ImageView) convertView;
		if (productImg == null) {
			// Both sides are 70 dip converted by AppUtil.dip2px, so each picture is a square.
			int size = AppUtil.dip2px(70);
			productImg = new ImageView(context);
			productImg.setLayoutParams(new AbsListView.LayoutParams(size, size));
			productImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The padding is in raw pixels, not dip, so the gap does not grow with screen density.
			productImg.setPadding(4, 4, 4, 4);
		}
		// The image is set on every call, not only when the view is made, because a reused view
		// still holds another position's picture.
		String url = GGApplication.getInstance().getImageUrl(list.get(position).getProductImage());
		UrlImageManeger.loadImg(productImg, url, R.drawable.ic_pic_default);
		return productImg;
	}
}
