/*
 * Response type that binds the shared response base to OrderPayment data.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.yg.entity.OrderPayment;

public class OrderPaymentResponse extends BaseResponseData<OrderPayment> {
}
