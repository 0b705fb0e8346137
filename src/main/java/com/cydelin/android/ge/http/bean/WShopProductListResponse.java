/*
 * Response for a shop's product list. The status code, message and shop info object come from
 * BaseResponseData, here typed to WShopListEntity. This class adds the product rows, a total count
 * and a hasNext flag for paging.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.ge.entity.WShopProductListEntity;
import com.cydelin.android.io.http.BaseResponseData;

import java.util.List;

/**
 * 微店商品列表；object为店铺信息(微店首页时)
 */
public class WShopProductListResponse extends BaseResponseData<WShopListEntity> {

	private List<WShopProductListEntity> rows;
	private int total;
	private boolean hasNext;

	public List<WShopProductListEntity> getRows() {
		return rows;
	}

	public void setRows(List<WShopProductListEntity> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
