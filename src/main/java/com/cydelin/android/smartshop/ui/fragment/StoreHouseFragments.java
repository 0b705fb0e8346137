package com.cydelin.android.smartshop.ui.fragment;

import android.os.Bundle;

import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.smartshop.http.SmartShopApi;

/**
 * A page of the storehouse: the products off the shelf (page 0) or sold out (page 1); a product
 * opens to be edited and put on sale.
 */
public class StoreHouseFragments extends ProductsFragment {

    public static StoreHouseFragments newInstance(int index) {
        StoreHouseFragments fragment = new StoreHouseFragments();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load(int page, ClientCallback callback) {
        SmartShopApi.listProducts(getArguments().getInt("index") + 1, page, callback);
    }
}
