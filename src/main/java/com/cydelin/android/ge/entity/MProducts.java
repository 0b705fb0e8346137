/*
 * Groups a seller code with a list of MProductItem entries. The list starts empty rather than
 * null.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MProducts implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String salerUserCode;
	
	/**
	 * getProductList returns this same list, so changes a caller makes to it change this object.
	 */
	private List<MProductItem> productList=new ArrayList<MProductItem>();

	public String getSalerUserCode() {
		return salerUserCode;
	}

	public void setSalerUserCode(String salerUserCode) {
		this.salerUserCode = salerUserCode;
	}

	public List<MProductItem> getProductList() {
		return productList;
	}

	public void setProductList(List<MProductItem> productList) {
		this.productList = productList;
	}
	
	
}
