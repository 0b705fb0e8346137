/*
 * Public string fields; newFreight is text, so callers must parse it before any arithmetic.
 */
package com.cydelin.android.smartshop.entity;

public class ShopOrderParam {

	public String refrenceId;	//订单id
	public String userId;		//用户
	public String newFreight;	//修改运费
	
}
