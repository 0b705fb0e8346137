/*
 * One product row of a shop's product list: IDs, names, price and image URL. The distance arrives
 * as ready-made display text.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 微店商品列表项
 */
public class WShopProductListEntity implements Serializable {
	private	static final long	serialVersionUID	= 1L;
	public String refrenceId	;				//商品ID
	public String shopId	;				//店铺ID
	public String shopName	;				//店铺名称
	public String name	;				//商品名称
	public String price	;				//价格
	public String imageUrl	;				//商品图片
	public String distanceText	;				//距离
}
