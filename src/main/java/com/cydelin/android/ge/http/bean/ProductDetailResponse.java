/*
 * Response wrapper that types the BaseResponseData payload as a ProductDetail.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.ProductDetail;
import com.cydelin.android.io.http.BaseResponseData;

public class ProductDetailResponse extends BaseResponseData<ProductDetail> {
}
