package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.common.bean.BaseResponse2;
import com.cydelin.android.smartshop.entity.SmartShopManagerInfo;

/**
 * Typed response wrapper whose payload is one SmartShopManagerInfo.
 */
public class SmartShopManagerInfoResponse extends BaseResponse2<SmartShopManagerInfo> {
}
