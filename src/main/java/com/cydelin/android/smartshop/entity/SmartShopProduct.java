/*
 * Holds one product as the shop stores it: identity, prices as strings, stock, state, images and
 * timestamps. Most members are plain accessors. toProAttrValueList is the one method with logic:
 * it turns the JSON text in attributePrice into a flat list of ProductAttrValue objects, using
 * fastjson with the AttributePrice and AttributePriceZ types. The Boolean and Integer wrappers let
 * delState, productGroom, isImport and productStore be null when absent, while the primitive
 * fields default to 0.
 */
package com.cydelin.android.smartshop.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.smartshop.db.ProductAttrValue;

import java.util.ArrayList;
import java.util.List;

public class SmartShopProduct {
	/**
	 * Shared string constants for shelf state. This class itself only stores productState and
	 * never checks it against them.
	 */
	public static final String STATE_ON_SHELF = "ON_SHELF";// 上架，正常商品
	public static final String STATE_OFF_SHELF = "OFF_SHELF";// 下架

	private Boolean delState;

	private String refrenceId;
	private String userId;
	private String shopId;
	private String productNo;
	private String productTitle;
	private Boolean productGroom;
	private Boolean isImport;
	private String salePrice;
	private String marketPrice;
	private String costPrice;
	private String freight;
	private Integer productStore;
	private String brandsName;
	// 类目属性，JSON 数组格式
	private String attributePrice;

	private int source;

	private String productState;

	// 销售数量
	private int dealNo;
	private String productImage;

	private String productImageDomain;

	/**
	 * createTime and updateTime are primitive longs, so unset values read 0.
	 */
	private long createTime;

	private long updateTime;

	public ArrayList<ProductAttrValue> toProAttrValueList() {
		// Always returns a non-null list, which is empty when there are no attribute values.
		ArrayList<ProductAttrValue> mArrayList = new ArrayList<ProductAttrValue>();
		// Skips null, empty input and the four-character text "null", so only other content
		// reaches the parser.
		if (!TextUtils.isEmpty(attributePrice) && !"null".equals(attributePrice)) {
			// Malformed JSON makes fastjson throw here. The method does not catch it, so the
			// exception reaches the caller.
			List<AttributePrice> attributePriceList = JSON.parseArray(attributePrice, AttributePrice.class);
			for (int i = 0; i < attributePriceList.size(); i++) {
				ArrayList<AttributePriceZ> attributePriceZList = attributePriceList.get(i).getZ();
				// An entry whose z list is missing or empty adds nothing. For example, two
				// entries, one holding two values and one holding none, give a result of two.
				if (attributePriceZList != null && attributePriceZList.size() > 0) {
					for (int j = 0; j < attributePriceZList.size(); j++) {
						ProductAttrValue value = new ProductAttrValue();
						AttributePriceZ attributePriceZ = attributePriceZList.get(j);
						// Only the vid and v values are copied into each ProductAttrValue. Values
						// from all entries are appended in order into one flat list, so the
						// grouping by entry is lost.
						value.setVid(attributePriceZ.getVid());
						value.setValue(attributePriceZ.getV());
						mArrayList.add(value);
					}
				}
			}
		}
		return mArrayList;
	}

	public String getAttributePrice() {
		return attributePrice;
	}

	public String getBrandsName() {
		return brandsName;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getDealNo() {
		return dealNo;
	}

	public Boolean getDelState() {
		return delState;
	}

	public String getFreight() {
		return freight;
	}

	public Boolean getIsImport() {
		return isImport;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public Boolean getProductGroom() {
		return productGroom;
	}

	public String getProductImage() {
		return productImage;
	}

	public String getProductImageDomain() {
		return productImageDomain;
	}

	public String getProductNo() {
		return productNo;
	}

	public String getProductState() {
		return productState;
	}

	public Integer getProductStore() {
		return productStore;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getRefrenceId() {
		return refrenceId;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getShopId() {
		return shopId;
	}

	public int getSource() {
		return source;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setAttributePrice(String attributePrice) {
		this.attributePrice = attributePrice;
	}

	public void setBrandsName(String brandsName) {
		this.brandsName = brandsName;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDealNo(int dealNo) {
		this.dealNo = dealNo;
	}

	public void setDelState(Boolean delState) {
		this.delState = delState;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setIsImport(Boolean isImport) {
		this.isImport = isImport;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setProductGroom(Boolean productGroom) {
		this.productGroom = productGroom;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public void setProductImageDomain(String productImageDomain) {
		this.productImageDomain = productImageDomain;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public void setProductState(String productState) {
		this.productState = productState;
	}

	public void setProductStore(Integer productStore) {
		this.productStore = productStore;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
