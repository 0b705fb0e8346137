/*
 * Describes one line of an order: a product with its price, freight, privilege, quantity and
 * attributes. It is Serializable, so it can travel inside SmartShopOrderDetail. Prices are kept as
 * strings. The attribute text is stored raw in productAttrbute and only parsed on demand by
 * getAttrbute.
 */
package com.cydelin.android.smartshop.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartShopOrderItem implements Serializable {
	private String orderId;
	private String refrenceId;
	private String productId;
	private String productNo;
	private String productTitle;
	private String productImage;
	private String price;
	private String freight;
	private String privilege;
	private int quantity;
	private String productAttrbute;
	/**
	 * 主要用于标识删除状态
	 */
	private boolean delState;

	private static final long serialVersionUID = 1L;

	/**
	 * 属于JsonArray格式，取出来后需要解析
	 */
	public ArrayList<String> getAttrbute() {
		// Builds a new list on each call. If productAttrbute is null or empty, the loop is skipped
		// and the empty list is returned.
		ArrayList<String> list = new ArrayList<String>();
		try {
			if(!TextUtils.isEmpty(productAttrbute)){
				JSONArray jArray = new JSONArray(productAttrbute);
				for (int i = 0; i < jArray.length(); i++) {
					// Each array element must be a JSON object. Every key of it becomes one
					// "key:value" entry, so [{"color":"red","size":"L"}] yields "color:red" and
					// "size:L".
					JSONObject object = (JSONObject) jArray.get(i);
					Iterator<String> sIterator = object.keys();
					while (sIterator.hasNext()) {
						String key = sIterator.next();
						list.add(key + ":" + object.getString(key));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getFreight() {
		return freight;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getPrivilege() {
		return privilege;
	}

	public String getProductAttrbute() {
		return productAttrbute;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductImage() {
		return productImage;
	}

	public String getProductNo() {
		return productNo;
	}

	public String getProductTitle() {
		return productTitle;
	}

	/**
	 * Primitive int, so an item whose quantity was never set reads 0.
	 */
	public int getQuantity() {
		return quantity;
	}

	public String getRefrenceId() {
		return refrenceId;
	}

	public boolean isDelState() {
		return delState;
	}

	public void setDelState(boolean delState) {
		this.delState = delState;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public void setProductAttrbute(String productAttrbute) {
		this.productAttrbute = productAttrbute;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}
}
