/*
 * Shop entry for a shop list that carries location, follow state and recent products, and is
 * copied into the MShop database entity by toMShop. Equality and hashing go by refrenceId.
 */
package com.cydelin.android.ge.entity;

import android.text.TextUtils;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.utils.CharacterParser;

import java.io.Serializable;
import java.util.List;

public class WShopListEntity  implements Serializable {
	private	static final long	serialVersionUID	= 1L;				//序列号
	/**
	 * These two values match isFollow: 1 when the shop is followed, 0 when it is not.
	 */
	public static final int	ATTENTION_NO	= 0;				//未关注
	public static final int	ATTENTION_YES	= 1;				//已关注
	public String refrenceId	;				//主键
	public String userCode	;				//手机号用户编号
	public String shopLogo	;				//圈店铺logo
	public String shopName	;				//圈名称
	public String userId	;				//用户ID
	public String distance	;				//平面距离
	public String distanceItem	;				//距离区间
	public String gpsX	;				//经度;
	public String gpsY	;				//纬度
	public long newTimes ;
	public int isFollow ;			//是否关注 1 是 0 否
	public String shopAddress;					// 店铺详细地址
	public String shopNews;					// 关注店铺最近新品
	public List<WShopProductListEntity> product;

	/**
	 * Updates the given MShop, or a new one when null; a missing logo is stored as an empty
	 * string, and both spelling fields are built from shopName. Distance, coordinates, follow
	 * state and products are not copied.
	 */
	public MShop toMShop(MShop contact) {
		if (contact == null) {
			contact = new MShop();
		}
		contact.setDealerRefrenceId(refrenceId);
		contact.setShopName(shopName);
		contact.setUserCode(userCode);
		contact.setUserId(userId);
		if (!TextUtils.isEmpty(shopLogo)) {
			contact.setShopLogo(BaseApp.getInstance().getFullUrl(shopLogo));
		} else {
			contact.setShopLogo("");
		}
		contact.setFullSpelling(CharacterParser.getFullSpelling(shopName));
		contact.setShortSpelling(CharacterParser.getShortSpelling(shopName));
		return contact;
	}

	@Override
	public boolean equals(Object obj) {
		WShopListEntity wShopListEntity = (WShopListEntity) obj;
		return wShopListEntity==null?false:wShopListEntity.refrenceId.equals(this.refrenceId);
	}

	@Override
	public int hashCode() {
		return refrenceId == null ? 0 : refrenceId.hashCode();
	}
}
