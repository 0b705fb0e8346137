/*
 * Names the BaseResponseData reply type whose payload is a SmartShopInfo.
 */
package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.smartshop.entity.SmartShopInfo;

public class SmartShopInfoResponse extends
		BaseResponseData<SmartShopInfo> {

}
