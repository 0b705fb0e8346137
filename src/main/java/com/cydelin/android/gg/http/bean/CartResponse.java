package com.cydelin.android.gg.http.bean;

import com.cydelin.android.common.http.BaseResponse2;
import com.cydelin.android.gg.entity.OrderProduct;

/**
 * 购物车列表
 * 
 * 
 */
public class CartResponse extends BaseResponse2<OrderProduct> {

}
