/*
 * Holds a shop detail that carries either dealer or physical-shop data plus the owner's user info,
 * and copies it into the MShop database entity through toMShop. The caller passes an existing
 * MShop to update, or null to get a new one, and the raw JSON is stored with it.
 */
package com.cydelin.android.ge.entity;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.utils.CharacterParser;

import java.io.Serializable;

/**
 * 店铺详情
 *
 */
public class ShopDetail implements Serializable {

	private static final long	serialVersionUID	= 1L;
	/** 经销商 */
	public final static int		SHOP_TYPE_DEALER	= 1;
	/** 实体店铺 */
	public final static int		SHOP_TYPE_REAL		= 2;

	/** 经销商店铺信息 */
	public DealerShop			dealerShop;
	/** 真实店铺信息 */
	public RealShop				realShop;
	/** 用户信息 */
	public UserInfo				mobileUserm;

	/** 转换MShop */
	public MShop toMShop(MShop shop, String json) {
		if (shop == null) {
			shop = new MShop();
		}
		if (mobileUserm != null) {
			shop.setUserCode(mobileUserm.getUserCode());
			shop.setUserId(mobileUserm.getRefrenceId());
		}
		// Dealer data wins when both parts are set, and only this branch fills the dealer
		// reference id and shop mark. If neither part is set, a passed-in shop keeps its old name
		// and logo.
		if (dealerShop != null) {
			shop.setDealerRefrenceId(dealerShop.refrenceId);
			shop.setShopLogo(BaseApp.getInstance().getImageUrl(
					dealerShop.shopLogo));
			shop.setShopMark(dealerShop.shopMark);
			shop.setShopName(dealerShop.shopName);
			shop.setFullSpelling(CharacterParser.getFullSpelling(dealerShop.shopName));
			shop.setShortSpelling(CharacterParser.getShortSpelling(dealerShop.shopName));
		} else if (realShop != null) {
			shop.setShopLogo(BaseApp.getInstance().getImageUrl(
					realShop.getShopLogo()));
			shop.setShopName(realShop.getShopName());
			shop.setFullSpelling(CharacterParser.getFullSpelling(realShop.getShopName()));
			shop.setShortSpelling(CharacterParser.getShortSpelling(realShop.getShopName()));
		}
		shop.setJson(json);
		return shop;
	}
}
