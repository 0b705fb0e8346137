package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.ge.entity.SmartShopDynamic;

/**
 * A page of the shop's news; the news list screen takes it as its first page.
 */
public class SmartShopDynamicListResponse extends SmartShopListResponse<SmartShopDynamic> {

    private static final long serialVersionUID = 1L;
}
