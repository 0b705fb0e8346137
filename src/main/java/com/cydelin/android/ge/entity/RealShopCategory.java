/*
 * Holds a single brand name in one public field, and nothing else.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 实体店铺经营的品牌
 */
public class RealShopCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	public String dealName; //品牌名

}
