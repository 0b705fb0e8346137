/*
 * Plain holder of a payment info string and a query URL, with public fields.
 */
package com.cydelin.android.yg.entity;

public class AlipayObject {
	public String payInfo;
	public String query_url;
}
