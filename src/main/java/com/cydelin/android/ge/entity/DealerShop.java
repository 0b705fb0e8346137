package com.cydelin.android.ge.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商店铺
 */
public class DealerShop {
	/**
	 * 开店地址
	 */
	public String address;
	/**
	 * 审核备注
	 */
	public String approveMemo;
	/**
	 * 审核状态(0: 未审核; 1 已审核 ;)
	 */
	public int approveState;
	/**
	 * 区域名
	 */
	public String areaName;
	/**
	 * 区域编号
	 */
	public String areaNo;
	/**
	 * 店铺背景
	 */
	public String backImage;
	/**
	 * 城市名
	 */
	public String cityName;
	/**
	 * 创建时间
	 */
	public long createTime;
	/**
	 * 是否删除状态(0:未删除; 1: 已删除)
	 */
	public int delState;
	/**
	 * 到期时间
	 */
	public long endTime;
	/**
	 * 地理坐位经度
	 */
	public String gpsX;
	/**
	 * 地理坐位纬度
	 */
	public String gpsY;
	/**
	 * 热线电话
	 */
	public String hotline;
	/**
	 * 省区名
	 */
	public String provinceName;
	/**
	 * 店铺id
	 */
	public String refrenceId;
	/**
	 * 店铺头像
	 */
	public String shopLogo;
	/**
	 * 店铺标志
	 */
	public String shopMark;
	/**
	 * 店铺名
	 */
	public String shopName;
	/**
	 * 商家状态(0:试用，1：正式)
	 */
	public int shopState;
	/**
	 * 最后更新时间
	 */
	public long updateTime;
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 用户手机
	 */
	public String userMobile;
	/**
	 * 所有的经销商旗下的品牌
	 */
	public List<DealerShopCategory> dealerShopCategorys = new ArrayList<DealerShopCategory>();
	/**
	 * 所有经销商上传的产品
	 */
	public List<SmartShopProductListItem> productInfos = new ArrayList<SmartShopProductListItem>();
}
