/*
 * Response type that carries SmartShopOrder data and also implements Serializable, with a fixed
 * serialVersionUID of 1.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.yg.entity.SmartShopOrder;

import java.io.Serializable;

/**
 * 智购一次结算返回响应类
 */
public class SmartShopOrderResponse extends BaseResponseData<SmartShopOrder> implements Serializable{

    private static final long serialVersionUID = 1L;
}
