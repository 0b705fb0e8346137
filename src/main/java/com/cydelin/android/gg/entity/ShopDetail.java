/*
 * Groups the dealer shop, user and real-shop parts of one shop and flattens them into an MShop
 * through toMShop, which copies only from the parts that are non-null.
 */
package com.cydelin.android.gg.entity;

import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.wg.GGApplication;

import java.io.Serializable;

public class ShopDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int SHOP_TYPE_DEALER = 1;
	public static final int SHOP_TYPE_REAL = 2;
	public DealerShop dealerShop;
	public UserInfo mobileUserm;

	public RealShop realShop;

	/**
	 * Fills the given model, or a new one when it is null. A null mobileUserm or dealerShop leaves
	 * those fields as they were, so a reused model keeps its old values. json is overwritten on
	 * every call, and shopLogo goes straight to toLogoUrl.
	 */
	public MShop toMShop(MShop model, String json) {
		if (model == null) {
			model = new MShop();
		}
		if (mobileUserm != null) {
			model.setUserCode(mobileUserm.getUserCode());
			model.setUserId(mobileUserm.getRefrenceId());
		}
		if (dealerShop != null) {
			model.setDealerRefrenceId(dealerShop.refrenceId);
			model.setShopLogo(GGApplication.getInstance().toLogoUrl(dealerShop.shopLogo));
			model.setShopMark(dealerShop.shopMark);
			model.setShopName(dealerShop.shopName);
			model.setFullSpelling(PinyinHelper.toFullSpelling(dealerShop.shopName));
			model.setShortSpelling(PinyinHelper.toShortSpelling(dealerShop.shopName));
		}
		model.setJson(json);
		return model;
	}
}
