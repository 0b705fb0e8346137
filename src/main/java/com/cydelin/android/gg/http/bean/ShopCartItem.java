/*
 * Public-field cart entry holding a product id, an attribute string and an integer quantity.
 */
package com.cydelin.android.gg.http.bean;

/**
 * 购物车提交商品
 * 
 * 
 */
public class ShopCartItem {
	public String productAttrbute;
	public String productId;
	public int productNum;
}
