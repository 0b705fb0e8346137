/*
 * Names the BaseResponse2 reply type carrying a SmartShopOrder; it is Serializable with a fixed
 * version id.
 */
package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.common.bean.BaseResponse2;
import com.cydelin.android.smartshop.entity.SmartShopOrder;

import java.io.Serializable;

public class SmartShopOrderResponse extends
		BaseResponse2<SmartShopOrder> implements Serializable {

	private static final long serialVersionUID = 1L;

}
