/*
 * Represents one row of the DeliveryAddress table, keyed by refrenceId, with region names and
 * numbers, phone numbers, recipient, zip code and timestamps. isDefault marks the default address,
 * and the two @Transient constants name its false and true values.
 */
package com.cydelin.android.gg.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 我附近的地址
 * 
 * @fileName DeliveryAddress.java
 */
@Table(name = "DeliveryAddress")
public class DeliveryAddress implements Serializable {
	private static final long serialVersionUID = 6427646120737795919L;

	@Column(column = "refrenceId")
	@Id
	public String refrenceId;
	/**
	 * 地址
	 */
	@Column(column = "address")
	public String address;
	
	/**
	 * 经销商id
	 */
	@Column(column = "buyUserId")
	public String buyUserId;
	/**
	 * 区id
	 */
	@Column(column = "areaNo")
	public int areaNo;
	/**
	 * 区名
	 */
	@Column(column = "areaName")
	public String areaName;
	/**
	 * 城市名
	 */
	@Column(column = "cityName")
	public String cityName;
	/**
	 * 更新时间
	 */
	@Column(column = "updateTime")
	public long updateTime;
	/**
	 * 创建时间
	 */
	@Column(column = "createTime")
	public long createTime;
	/**
	 * 是否是默认地址（也就是常用地址)
	 */
	@Column(column = "isDefault")
	public boolean isDefault;
	/**
	 * 省份名
	 */
	@Column(column = "provinceName")
	public String provinceName;
	/**
	 * 电话
	 */
	@Column(column = "mobile")
	public String mobile;
	/**
	 * 座机
	 */
	@Column(column = "telephone")
	public String telephone;
	/**
	 * 收件人
	 */
	@Column(column = "deliveryUser")
	public String deliveryUser;
	@Column(column = "zipCode")
	public String zipCode;
	
	public String getAddressPrefix() {
		// Joins the three names with no separator. Java string concatenation turns a null part
		// into the text "null", so provinceName "A", cityName null and areaName "B" give "AnullB".
		return provinceName + cityName + areaName;
	}
	
	@Transient
	public final static boolean DERAULT_NO = false;
	@Transient
	public final static boolean DERAULT_YES = true;
}
