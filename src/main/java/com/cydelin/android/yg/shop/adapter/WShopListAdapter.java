/*
 * Binds shop rows for a list screen: a news strip, logo, name, follow or enter button, distance,
 * and two or four product thumbnails. Image sizes are computed once in the constructor from the
 * screen width and applied only when a row is first inflated. Tapping a followed shop opens its
 * home page. Tapping an unfollowed one calls attentionShop, which sends the follow request. On
 * success it saves the shop through MDao, marks the entity followed, refreshes the list, hands the
 * entity to WShopFragment's static setters and opens the shop home. With typeFlag 1 every row is
 * shown as followed.
 */
package com.cydelin.android.yg.shop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.shop.ui.WShopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表
 */
public class WShopListAdapter extends SBaseAdapter<WShopListEntity> {

	private LinearLayout.LayoutParams imgParam; // 商品图片的显示布局
	/**
	 * Width wraps content; height matches the thumbnails so the shop info column lines up with
	 * them.
	 */
	private LinearLayout.LayoutParams shopParam; // 店铺信息显示布局
	/**
	 * When 1, getView forces every entity to followed.
	 */
	private int type = 0;
	/**
	 * Always overwritten by the width-based value in the constructor.
	 */
	private int height = AppUtil.dip2px(98);
	private MDao mDao;

	public WShopListAdapter(Activity context, ArrayList<WShopListEntity> alist,
			int typeFlag) {
		super(context, alist);
		mDao = new MDao(context);
		this.type = typeFlag;
		// Screen width minus 34dp, halved, minus 2dp, halved, all in integer division. Example:
		// with width 1080 and dip2px returning 102 and 6, (1080-102)/2 = 489, minus 6 is 483,
		// halved gives 241.
		height = ((((Integer) AppUtil.getDisplayMetrics().get("width"))
				.intValue() - AppUtil.dip2px(34)) / 2 - AppUtil.dip2px(2)) / 2;
		// Width 0 with weight 1 splits each row equally. This one instance is shared by product1
		// and product3, which have no left margin.
		imgParam = new LinearLayout.LayoutParams(0, height, 1f);
		shopParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frag_micro_product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.activeLayout = (RelativeLayout) convertView
					.findViewById(R.id.active_layout);
			viewHolder.activeContent = (TextView) convertView
					.findViewById(R.id.active_content);
			viewHolder.activeTime = (TextView) convertView
					.findViewById(R.id.active_time);
			viewHolder.shopLogo = (ImageView) convertView
					.findViewById(R.id.shop_logo);
			viewHolder.product1 = (ImageView) convertView
					.findViewById(R.id.product1);
			viewHolder.product2 = (ImageView) convertView
					.findViewById(R.id.product2);
			viewHolder.product3 = (ImageView) convertView
					.findViewById(R.id.product3);
			viewHolder.product4 = (ImageView) convertView
					.findViewById(R.id.product4);
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			viewHolder.attention = (TextView) convertView
					.findViewById(R.id.shop_attetion);
			viewHolder.shopLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_layout);
			viewHolder.shopMsgLayout = (LinearLayout) convertView
					.findViewById(R.id.shopmessage_layout);
			viewHolder.shopDistance = (TextView) convertView
					.findViewById(R.id.shop_distance);
			viewHolder.shopDistanceLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_distance_layout);
			viewHolder.topProductLayout = (LinearLayout) convertView
					.findViewById(R.id.product_layout_top);
			viewHolder.bottomProductLayout = (LinearLayout) convertView
					.findViewById(R.id.product_layout_bottom);
			// Set only at inflation. Recycled views keep these params, so a size change would need
			// new views.
			viewHolder.shopMsgLayout.setLayoutParams(shopParam);
			viewHolder.product1.setLayoutParams(imgParam);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, height, 1f);
			param2.setMargins(AppUtil.dip2px(2), 0, 0, 0);
			viewHolder.product2.setLayoutParams(param2);
			viewHolder.product3.setLayoutParams(imgParam);
			LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(0, height, 1f);
			param4.setMargins(AppUtil.dip2px(2), 0, 0, 0);
			viewHolder.product4.setLayoutParams(param4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Everything below runs on every bind, so each field and listener is reset, not left over
		// from the row this view showed before.
		final WShopListEntity entity = list.get(position);
		// The fallback text is set even though the layout is hidden.
		if (StrUtil.isEmpty(entity.shopNews)) {
			viewHolder.activeLayout.setVisibility(View.GONE);
			viewHolder.activeContent.setText("暂无");
			viewHolder.activeTime.setText("");
		} else {
			// 微商活动
			viewHolder.activeLayout.setVisibility(View.VISIBLE);
			viewHolder.activeContent.setText(entity.shopNews);
			viewHolder.activeTime.setText(DateUtil.getStringByFormat(
					entity.newTimes, DateUtil.dateFormatYMD));
		}
		// 打开店铺动态网页
		viewHolder.activeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GGApplication.getInstance().previewWebView(context,
						GGHttpApi.getShopNewsURL(entity.refrenceId), false,null);
			}
		});
		// 微商头像
		UrlImageManeger.loadImg(viewHolder.shopLogo, GGApplication
				.getInstance().getFullUrl(entity.shopLogo),
				R.drawable.ic_shop_default_header);
		// 店铺名称
		viewHolder.shopName.setText(StrUtil.isEmpty(entity.shopName) ? "暂无"
				: entity.shopName);
		// 是否关注
		if (type == 1) { // 店铺关注列表直接显示关注
			entity.isFollow = 1;
		}
		if (entity.isFollow == 1) { // 已关注
			// 显示进店
			viewHolder.attention.setText("进去逛逛");
			viewHolder.attention
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else { // 未关注
			// 显示关注按钮
			viewHolder.attention.setText("求关注");
			viewHolder.attention.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_micro_praise, 0, 0, 0);
		}
		// 距离
		if (StrUtil.isEmpty(entity.distanceItem)) {
			viewHolder.shopDistanceLayout.setVisibility(View.GONE);
		} else {
			viewHolder.shopDistanceLayout.setVisibility(View.VISIBLE);
			viewHolder.shopDistance.setText(entity.distanceItem);
		}
		// 商品图片
		List<WShopProductListEntity> productList = entity.product;
		// A null product list counts as zero products.
		int proSize = productList == null ? 0 : productList.size();
		// Only with four or more products do the logo and the bottom row show, filled from the
		// first four images.
		if (proSize >= 4) { // 显示四张图
			viewHolder.shopLogo.setVisibility(View.VISIBLE);
			viewHolder.bottomProductLayout.setVisibility(View.VISIBLE);
			UrlImageManeger.loadImg(viewHolder.product1, GGApplication
					.getInstance().getFullUrl(productList.get(0).imageUrl),
					R.drawable.ic_no_product);
			UrlImageManeger.loadImg(viewHolder.product2, GGApplication
					.getInstance().getFullUrl(productList.get(1).imageUrl),
					R.drawable.ic_no_product);
			UrlImageManeger.loadImg(viewHolder.product3, GGApplication
					.getInstance().getFullUrl(productList.get(2).imageUrl),
					R.drawable.ic_no_product);
			UrlImageManeger.loadImg(viewHolder.product4, GGApplication
					.getInstance().getFullUrl(productList.get(3).imageUrl),
					R.drawable.ic_no_product);
		} else { // 上两个
			viewHolder.shopLogo.setVisibility(View.GONE);
			viewHolder.bottomProductLayout.setVisibility(View.GONE);
			String uriFirst = "", uriSecond = "";
			if (proSize == 1) { // 只有一个商品
				uriFirst = productList.get(0).imageUrl;
			} else if (proSize >= 2) { // 两个商品
				uriFirst = productList.get(0).imageUrl;
				uriSecond = productList.get(1).imageUrl;
			}
			UrlImageManeger.loadImg(viewHolder.product1,
					GGApplication.getInstance().getFullUrl(uriFirst),
					R.drawable.ic_no_product);
			UrlImageManeger.loadImg(viewHolder.product2,
					GGApplication.getInstance().getFullUrl(uriSecond),
					R.drawable.ic_no_product);
		}
		// 点击店铺
		viewHolder.shopLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity.isFollow == 1) { // 已关注
					// 进店铺
					GGApplication.getInstance().startWShopHomeAct(context,
							entity.refrenceId);
				} else {
					// 未关注
					// 关注并进店铺
					attentionShop(position, entity);
				}
			}
		});
		return convertView;
	}

	// 提交关注店铺
	public void attentionShop(final int position,
			final WShopListEntity shopEntity) {
		((BaseActivity) context).showProgressDialog();
		// The dialog is shown before the network check, so the early-return path must close it.
		// Every context use casts to BaseActivity, so the adapter requires a BaseActivity.
		if (!AppUtil.isNetworkAvailable(context)) {
			((BaseActivity) context).closeProgressDialog();
			((BaseActivity) context).showShortToast(R.string.toast_failed);
			return;
		}
		GGHttpApi.attentionShop(shopEntity.refrenceId, 1,
				shopEntity.userCode, null, shopEntity.shopName,
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						((BaseActivity) context).closeProgressDialog();
						// Builds the local record from this entity and any stored one for the same
						// refrenceId, then saves it, so a second follow reuses the existing row's
						// data.
						MShop oldShop = mDao
								.findMShop(shopEntity.refrenceId);
						MShop newShop = shopEntity.toMShop(oldShop);
						mDao.saveMShop(newShop);
						// 刷新列表
						shopEntity.isFollow = 1;
						// The entity was already changed in place. setList rebinds the rows, so
						// the button now reads "进去逛逛".
						list.set(position, shopEntity);
						setList(list);
						// 跳到店铺准备
						WShopFragment.setCurrentAttetionEntity(shopEntity);
						WShopFragment.setCurrentSideEntity(shopEntity);
						GGApplication.getInstance().startWShopHomeAct(context,
								shopEntity.refrenceId);
					}

					// Errors and failures both close the dialog and toast the message; isFollow
					// stays unchanged, so a tap tries again.
					@Override
					public void onError(String ui, Exception error) {
						((BaseActivity) context).closeProgressDialog();
						((BaseActivity) context).showShortToast(ui);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(String ui, Exception error) {
						((BaseActivity) context).closeProgressDialog();
						((BaseActivity) context).showShortToast(ui);
					}
				});
	}

	/**
	 * Caches each inflated row's child views in its tag, so findViewById runs only once per view.
	 */
	static class ViewHolder {
		RelativeLayout activeLayout;
		TextView activeContent;
		TextView activeTime;
		ImageView shopLogo;
		ImageView product1;
		ImageView product2;
		ImageView product3;
		ImageView product4;
		TextView shopName;
		TextView attention;
		TextView unAttention;
		LinearLayout shopLayout;
		LinearLayout shopMsgLayout;
		TextView shopDistance;
		LinearLayout shopDistanceLayout;
		LinearLayout topProductLayout;
		LinearLayout bottomProductLayout;
	}
}
