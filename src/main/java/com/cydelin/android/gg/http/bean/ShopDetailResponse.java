/*
 * Specializes BaseResponse2 with ShopDetail as its type argument and adds no members.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.common.http.BaseResponse2;
import com.cydelin.android.gg.entity.ShopDetail;

public class ShopDetailResponse extends BaseResponse2<ShopDetail> {

}
