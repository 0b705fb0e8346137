/*
 * Plain bean for one product row in a shop's product list, with a getter and setter per field and
 * no logic of its own.
 */
package com.cydelin.android.ge.entity;

/**
 * 商品实体
 */
public class SmartShopProductListItem {
	
	private String productImage;// true 商品图片的URL地址
	/**
	 * A primitive int, so an unset stock reads as 0 rather than null.
	 */
	private int productStore;// true 商品库存
	private String productTitle;// true 商品名称
	private String refrenceId;// true 商品编号
	/**
	 * The price is kept as a String, so no arithmetic or rounding happens here.
	 */
	private String salePrice;// true 商品价格
	/**
	 * Boxed Boolean, so it is null when the flag was never set, which differs from a primitive
	 * false; callers that unbox getIsImport must handle that.
	 */
	private Boolean isImport;//true 是否进口货品
	private String productNo;//true 商品货号
	private String  brandsName;// true 商品品牌 
	private  String productState;//true 商品状态

	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	public int getProductStore() {
		return productStore;
	}
	public void setProductStore(int productStore) {
		this.productStore = productStore;
	}
	public String getProductTitle() {
		return productTitle;
	}
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
	public String getRefrenceId() {
		return refrenceId;
	}
	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public Boolean getIsImport() {
		return isImport;
	}
	public void setIsImport(Boolean isImport) {
		this.isImport = isImport;
	}
	public String getProductNo() {
		return productNo;
	}
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}
	public String getBrandsName() {
		return brandsName;
	}
	public void setBrandsName(String brandsName) {
		this.brandsName = brandsName;
	}
	public String getProductState() {
		return productState;
	}
	public void setProductState(String productState) {
		this.productState = productState;
	}
	
	

}
