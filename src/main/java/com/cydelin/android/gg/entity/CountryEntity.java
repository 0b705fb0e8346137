/*
 * Plain data holder pairing a country name with its list of Province records; the getters and
 * setters only read and replace the two fields, and toString prints both for logging.
 */
package com.cydelin.android.gg.entity;

import com.cydelin.android.ge.db.entity.Province;

import java.util.List;

/**
 * 国家数据模型
 */
public class CountryEntity {
	/** 国家 */
	public String country;
	/** 省/市 */
	List<Province> province_list;

	public String getCountry() {
		return country;
	}

	public List<Province> getProvince_list() {
		return province_list;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince_list(List<Province> province_list) {
		this.province_list = province_list;
	}

	@Override
	public String toString() {
		return "CountryModel [country=" + country + ", province_list=" + province_list + "]";
	}

}
