/*
 * A ListView adapter that lays products out two per row: row p shows list entries 2p (left cell)
 * and 2p+1 (right cell). The constructor sizes one shared image LayoutParams from the screen
 * width. getView fills a cell or, when its index runs past the list, makes the cell invisible.
 * Tapping a filled cell opens the product detail screen through BaseApp with that product's
 * refrenceId and shopId. pageflag decides whether each cell's address layout is shown.
 */
package com.cydelin.android.ge.wshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;

public class WshopProductAdapter extends BaseAdapter {
	
	/**
	 * getView compares pageflag with FLAG_HAS_SHOPNAME_AND_DISTANCE only, so any other value hides
	 * the address layouts.
	 */
	public static final int FLAG_HAS_SHOPNAME_AND_DISTANCE=1;
	public static final int FLAG_NOT_SHOPNAME_AND_DISTANCE=0;
	
	public Activity context;
	
	public ArrayList<WShopProductListEntity> list;
	
	private int pageflag=FLAG_HAS_SHOPNAME_AND_DISTANCE;
	
	/**
	 * Replaced in the constructor by a value derived from the screen width.
	 */
	private int height = AppUtil.dip2px(200);
	
	/**
	 * One instance shared by every product image in every row.
	 */
	private RelativeLayout.LayoutParams imgLayoutParam;
	
	public WshopProductAdapter(Activity context,ArrayList<WShopProductListEntity> l,int pageFlag) {
		this.context=context;
		this.list=l;
		this.pageflag = pageFlag;
		//设置每个图片的宽高
		int screenWidth = (int)AppUtil.getDisplayMetrics().get("width");
		// Screen width less dip2px(56), halved: if the width is 1080 and dip2px(56) returns 168,
		// height is (1080-168)/2 = 456.
		height = (screenWidth-AppUtil.dip2px(56))/2;
		imgLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
	}
	
	@Override
	public int getCount() {
		// Row count is the item count halved and rounded up: 4 items give 2 rows, 5 give 3. A null
		// list gives 0.
		if(list!=null){
			if(list.size()%2==0){
				return list.size()/2;
			}else{
				return (list.size()+1)/2;
			}
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Stores the given reference rather than a copy and redraws the rows.
	 */
	public void setList(ArrayList<WShopProductListEntity> l) {
		this.list=l;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Child views are looked up once per inflated row and cached in the tag. A recycled row
		// reuses its ViewHolder.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_wshop_product_item, null);
			viewHolder = new ViewHolder();	
			
			viewHolder.contentLayout1=(RelativeLayout)convertView.findViewById(R.id.contentLayout1);
			viewHolder.productImg1=(ImageView)convertView.findViewById(R.id.product_img1);
			viewHolder.productPrice1=(TextView)convertView.findViewById(R.id.product_price1);
			viewHolder.shopName1=(TextView)convertView.findViewById(R.id.shop_name1);
			viewHolder.addressLayout1=(RelativeLayout)convertView.findViewById(R.id.address_layout1);
			viewHolder.productDescripe1=(TextView)convertView.findViewById(R.id.product_descripe1);
			
			viewHolder.contentLayout2=(RelativeLayout)convertView.findViewById(R.id.contentLayout2);
			viewHolder.productImg2=(ImageView)convertView.findViewById(R.id.product_img2);
			viewHolder.productPrice2=(TextView)convertView.findViewById(R.id.product_price2);
			viewHolder.shopName2=(TextView)convertView.findViewById(R.id.shop_name2);
			viewHolder.addressLayout2=(RelativeLayout)convertView.findViewById(R.id.address_layout2);
			viewHolder.productDescripe2=(TextView)convertView.findViewById(R.id.product_descripe2);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// For row 2 of a 5-item list, index 4 is shown on the left and index 5 fails the
		// right-cell check.
		if(position*2<list.size()){
			final WShopProductListEntity product1=list.get(position*2);
			viewHolder.contentLayout1.setVisibility(View.VISIBLE);
			// Set again on every bind so a recycled row opens the product it now shows, not an
			// earlier one.
			viewHolder.contentLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseApp.getInstance().startWShopProductDetailAct(context, product1.refrenceId,product1.shopId);
				}
			});
			viewHolder.productImg1.setLayoutParams(imgLayoutParam);
			String imgUrl = BaseApp.getInstance().getImageUrl(BaseApp.getInstance().getFullUrl(product1.imageUrl));
			UrlImageManeger.loadImg(viewHolder.productImg1, imgUrl, R.drawable.ic_no_product);
			viewHolder.productDescripe1.setText(product1.name);
			// The product_price string resource is the format pattern for the price.
			viewHolder.productPrice1.setText(String.format(context.getResources().getString(R.string.product_price), product1.price));
			viewHolder.shopName1.setText(product1.shopName);
			// Visibility is set in both branches because a recycled row keeps whatever the
			// previous bind left.
			if(pageflag==FLAG_HAS_SHOPNAME_AND_DISTANCE){
				viewHolder.addressLayout1.setVisibility(View.VISIBLE);
			}else{
				viewHolder.addressLayout1.setVisibility(View.GONE);
			}
		}else{
			// INVISIBLE, not GONE, so the empty cell still takes up its space in the row.
			viewHolder.contentLayout1.setVisibility(View.INVISIBLE);
		}
		
		if(position*2+1<list.size()){
			final WShopProductListEntity product2=list.get(position*2+1);
			viewHolder.contentLayout2.setVisibility(View.VISIBLE);
			viewHolder.contentLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseApp.getInstance().startWShopProductDetailAct(context, product2.refrenceId,product2.shopId);
				}
			});
			viewHolder.productImg2.setLayoutParams(imgLayoutParam);
			String imgUrl2 = BaseApp.getInstance().getImageUrl(BaseApp.getInstance().getFullUrl(product2.imageUrl));
			UrlImageManeger.loadImg(viewHolder.productImg2, imgUrl2, R.drawable.ic_no_product);
			viewHolder.productDescripe2.setText(product2.name);
			viewHolder.productPrice2.setText(String.format(context.getResources().getString(R.string.product_price), product2.price));
			viewHolder.shopName2.setText(product2.shopName);
			if(pageflag==FLAG_HAS_SHOPNAME_AND_DISTANCE){
				viewHolder.addressLayout2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.addressLayout2.setVisibility(View.GONE);
			}
		}else{
			// Reached on the last row when the item count is odd.
			viewHolder.contentLayout2.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Fields ending in 1 belong to the left cell and those ending in 2 to the right.
	 */
	static class ViewHolder {
		RelativeLayout contentLayout1;
		ImageView productImg1;
		TextView productPrice1;
		TextView productDescripe1;
		TextView shopName1;
		RelativeLayout addressLayout1;
		
		RelativeLayout contentLayout2;
		ImageView productImg2;
		TextView productPrice2;
		TextView productDescripe2;
		TextView shopName2;
		RelativeLayout addressLayout2;
	}

}
