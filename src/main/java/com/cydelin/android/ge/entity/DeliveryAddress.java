/*
 * Holds one delivery address: the recipient, phone numbers, postcode, province, city and area
 * names and codes, a default flag and create and update times, keyed by refrenceId.
 * getAddressPrefix joins the region names, and equals matches records by reference id.
 */
package com.cydelin.android.ge.entity;

import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "DeliveryAddress")
public class DeliveryAddress implements Serializable {
	/**
	 * Values for isDefault.
	 */
	@Transient
	public static final boolean DERAULT_YES = true;//是默认地址
	
	@Transient
	public static final boolean DERAULT_NO = false;//非默认地址
	
	private static final long serialVersionUID = 6427646120737795919L;

	@Id
	@Column(column = "refrenceId")
	public String refrenceId;
	//用户引用ID
	@Column(column = "buyUserId")
	public String buyUserId;
	
	@Column(column = "zipCode")
	public String zipCode;
	
	@Column(column = "telephone")
	public String telephone;
	
	@Column(column = "provinceName")
	public String provinceName;
	
	@Column(column = "createTime")
	public long createTime;
	
	@Column(column = "mobile")
	public String mobile;
	
	@Column(column = "address")
	public String address;
	
	@Column(column = "deliveryUser")
	public String deliveryUser;
	
	@Column(column = "isDefault")
	public boolean isDefault;
	
	@Column(column = "cityName")
	public String cityName;
	
	//行政区域编号
	@Column(column = "areaNo")
	public int areaNo;
	
	//行政区域名称
	@Column(column = "areaName")
	public String areaName;
	
	@Column(column = "updateTime")
	public long updateTime;


	/**
	 * Joins the three names with no separator. A null part shows up as the text "null", so
	 * province "A", a null city and area "C" give "AnullC".
	 */
	public String getAddressPrefix(){
		return provinceName+cityName+areaName;
	}

	/**
	 * True only when the other object is a DeliveryAddress whose refrenceId is non-empty by
	 * StrUtil.isEmpty and equal to this one's; a null refrenceId on this side just compares
	 * unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DeliveryAddress) {
			DeliveryAddress item=(DeliveryAddress) o;
			if (StrUtil.isEmpty(item.refrenceId))
				return false;
			return item.refrenceId.equals(this.refrenceId);
		}
		return false;
	}
}
