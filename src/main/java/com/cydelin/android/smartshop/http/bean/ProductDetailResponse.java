/*
 * Names the BaseResponse2 reply type whose payload is one SmartShopProductDetail.
 */
package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.common.bean.BaseResponse2;
import com.cydelin.android.smartshop.entity.SmartShopProductDetail;

public class ProductDetailResponse extends BaseResponse2<SmartShopProductDetail> {
}
