/*
 * One attribute value of a product. Its attributeItemId is the ID that
 * ProductDetailSku.attrItemIds refers to.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 商品的属性值，如颜色：红色
 */
public class ProductDetailAttrValue implements Serializable {

	private static final long serialVersionUID = 1L;
	public String attributeId; //属性ID，3372：颜色，101：尺寸
	public String attributeItemId; //属性值ID
	public String extAttributeValue; //属性值

}
