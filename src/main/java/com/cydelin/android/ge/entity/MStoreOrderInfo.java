/*
 * Four public string fields with no methods and no checks, so any of them may be null.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 店铺助手的订单系统消息
 */
public class MStoreOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id; //订单ID
	public String p; //商品图片
	public String t; //标题
	public String c; //内容

}
