/*
 * Response type that binds the shared response base to OrderProduct data.
 */
package com.cydelin.android.yg.http.bean;

import com.cydelin.android.ge.entity.OrderProduct;
import com.cydelin.android.io.http.BaseResponseData;

public class CartResponse extends BaseResponseData<OrderProduct>{
}
