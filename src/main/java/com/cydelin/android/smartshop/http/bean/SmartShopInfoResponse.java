package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.common.bean.BaseResponse2;
import com.cydelin.android.smartshop.entity.SmartShopInfo;

/**
 * Typed response wrapper whose payload is one SmartShopInfo.
 */
public class SmartShopInfoResponse extends
		BaseResponse2<SmartShopInfo> {

}
