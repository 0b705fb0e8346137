package com.cydelin.android.gg.http.bean;

import com.cydelin.android.common.http.BaseResponse2;
import com.cydelin.android.gg.entity.OrderPayment;

/**
 * 下单支付
 * 
 * 
 */
public class OrderPaymentResponse extends BaseResponse2<OrderPayment> {

}
