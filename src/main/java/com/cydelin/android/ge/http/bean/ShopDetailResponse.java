/*
 * Response wrapper that types the BaseResponseData payload as a ShopDetail.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.entity.ShopDetail;
import com.cydelin.android.io.http.BaseResponseData;

public class ShopDetailResponse extends BaseResponseData<ShopDetail> {
}
