/*
 * Groups a shop id with a list of MShopDynamicItem entries. The list starts empty rather than
 * null.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MShopDynamic implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String rshopId;
	
	/**
	 * getNewsList returns this same list, so callers' edits change this object.
	 */
	private List<MShopDynamicItem> newsList=new ArrayList<MShopDynamicItem>();

	public String getRshopId() {
		return rshopId;
	}

	public void setRshopId(String rshopId) {
		this.rshopId = rshopId;
	}

	public List<MShopDynamicItem> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<MShopDynamicItem> newsList) {
		this.newsList = newsList;
	}
	
	
}
