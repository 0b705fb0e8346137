package com.cydelin.android.smartshop.http.bean;

import com.cydelin.android.smartshop.entity.SmartShopCustomer;

/**
 * A page of the shop's customers.
 */
public class SmartShopCustomerListResponse extends SmartShopListResponse<SmartShopCustomer> {

    private static final long serialVersionUID = 1L;
}
