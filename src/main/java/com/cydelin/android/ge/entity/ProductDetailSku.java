/*
 * One SKU. Its attrItemIds joins the attribute value IDs with an underscore, colour first and size
 * second.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 商品的sku
 */
public class ProductDetailSku implements Serializable {

	private static final long serialVersionUID = 1L;
	public String refrenceId; //sku编号
	public String attrItemIds; //属性值ID，颜色_尺寸
	public String ygPrice; //sku价格

}
