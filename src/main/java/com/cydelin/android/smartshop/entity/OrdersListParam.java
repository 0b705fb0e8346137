/*
 * Public string fields sent together as the query for an order list.
 */
package com.cydelin.android.smartshop.entity;

public class OrdersListParam {
	
	public String refrenceId; //用户Id
	public String privilege;  //订单状态
	
}
