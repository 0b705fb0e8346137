/*
 * Declares only its serialization version and carries no fields.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * 订单商品的属性
 */
public class OrderProductAttr implements Serializable {

	private static final long serialVersionUID = 1L;

}
