package com.cydelin.android.ge.entity;

/**
 * 经销商店铺关联的品牌
 */
public class DealerShopCategory {

	/**
	 * 创建时间
	 */
	public long createTime;
	/**
	 * 经销品牌名
	 */
	public String dealName;
	/**
	 * 品牌编号
	 */
	public String dealNo;
	/**
	 * 品牌主键
	 */
	public String dealerId;
	/**
	 * 真实经销商ID
	 */
	public String realShopId;
	/**
	 * 品牌ID
	 */
	public String refrenceId;
}
