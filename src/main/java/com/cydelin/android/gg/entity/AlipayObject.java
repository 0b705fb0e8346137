/*
 * Holds a query url and a payment info string, both as public fields.
 */
package com.cydelin.android.gg.entity;

public class AlipayObject {

	/**
	 * 查询url
	 */
	public String query_url;
	/**
	 * 支付信息
	 */
	public String payInfo;

}
