/*
 * List entry for a product whose identity is its productId alone. equals and hashCode look only at
 * that field, so the same product with different prices, stock or titles counts as one item in
 * sets, in maps and in list lookups such as contains.
 */
package com.cydelin.android.smartshop.entity;

public class SmartShopLeadProductListItem
{
	private String brandsId;
	private String brandsName;
	private String cateNames;
	private String costPrice;
	/**
	 * Boxed Boolean, so it may be null, and unboxing a null value into a boolean throws
	 * NullPointerException.
	 */
	private Boolean isImport;
	private String marketPrice;
	private String productId;
	private String productImage;
	private String productNo;
	private int productStore;
	private String productTitle;
	private String salePrice;

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SmartShopLeadProductListItem))
		{
			return false;
		}
		SmartShopLeadProductListItem productListItem = (SmartShopLeadProductListItem) o;
		// productId must be non-null on this item; a null productId on the other item just gives
		// false.
		return productId.equals(productListItem.productId);
	}

	public String getBrandsId()
	{
		return brandsId;
	}

	public String getBrandsName()
	{
		return brandsName;
	}

	public String getCateNames()
	{
		return cateNames;
	}

	public String getCostPrice()
	{
		return costPrice;
	}

	public Boolean getIsImport()
	{
		return isImport;
	}

	public String getMarketPrice()
	{
		return marketPrice;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getProductImage()
	{
		return productImage;
	}

	public String getProductNo()
	{
		return productNo;
	}

	public int getProductStore()
	{
		return productStore;
	}

	public String getProductTitle()
	{
		return productTitle;
	}

	public String getSalePrice()
	{
		return salePrice;
	}

	@Override
	public int hashCode()
	{
		// Equal productIds give equal hashes, which matches equals; for a productId of "a", hash
		// 97 plus 629 gives 726.
		return productId.hashCode() + 629;
	}

	public void setBrandsId(String brandsId)
	{
		this.brandsId = brandsId;
	}

	public void setBrandsName(String brandsName)
	{
		this.brandsName = brandsName;
	}

	public void setCateNames(String cateNames)
	{
		this.cateNames = cateNames;
	}

	public void setCostPrice(String costPrice)
	{
		this.costPrice = costPrice;
	}

	public void setIsImport(Boolean isImport)
	{
		this.isImport = isImport;
	}

	public void setMarketPrice(String marketPrice)
	{
		this.marketPrice = marketPrice;
	}

	public void setProductId(String productId)
	{
		// Changing the id of an item that is already in a HashSet, or used as a HashMap key,
		// leaves it under its old hash, so later lookups miss it.
		this.productId = productId;
	}

	public void setProductImage(String productImage)
	{
		this.productImage = productImage;
	}

	public void setProductNo(String productNo)
	{
		this.productNo = productNo;
	}

	public void setProductStore(int productStore)
	{
		this.productStore = productStore;
	}

	public void setProductTitle(String productTitle)
	{
		this.productTitle = productTitle;
	}

	public void setSalePrice(String salePrice)
	{
		this.salePrice = salePrice;
	}
}
