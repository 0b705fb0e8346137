/*
 * Names the BaseResponseData reply type whose payload is a SmartShopManagerInfo.
 */
package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.smartshop.entity.SmartShopManagerInfo;

public class SmartShopManagerInfoResponse extends BaseResponseData<SmartShopManagerInfo> {
}
