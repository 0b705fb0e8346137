/*
 * A product's details: title, image, price and the image domain, plus two lists. The SKUs in one
 * list refer to the attribute values in the other by attribute item ID, and either list may be
 * null.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class ProductDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	public String refrenceId; //商品ID
	public String productTitle;
	public String productImage;
	public String domainName; //图片所在的域名
	public String productPrice;
	public List<ProductDetailAttrValue> productAttrValueList;
	public List<ProductDetailSku> productSkuList;

}
