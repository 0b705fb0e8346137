package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.smartshop.entity.SmartShopOrderDetail;

/**
 * An order with its items; the order screens pass it on to each other.
 */
public class OrderDetailResponse extends BaseResponseData<SmartShopOrderDetail> {

    private static final long serialVersionUID = 1L;
}
