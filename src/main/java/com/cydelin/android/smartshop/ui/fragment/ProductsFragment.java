/*
 * Lists the shop's products on sale through the shared list fragment, which pages with load and
 * shows rows with the product adapter. Tapping a product opens the publish screen with its
 * reference id, so it can be edited.
 */
package com.cydelin.android.smartshop.ui.fragment;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.entity.SmartShopProduct;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.ui.adapter.ProductListAdapter;

import java.util.ArrayList;

/**
 * The products tab: the shop's products on sale; a product opens to be edited.
 */
public class ProductsFragment extends SmartShopListFragment<SmartShopProduct> {

    @Override
    protected SBaseAdapter<SmartShopProduct> createAdapter(ArrayList<SmartShopProduct> rows) {
        return new ProductListAdapter(getActivity(), rows);
    }

    @Override
    protected void load(int page, ClientCallback callback) {
        // The first argument stays 0 for every page; only the page number changes.
        SmartShopApi.listProducts(0, page, callback);
    }

    @Override
    protected void onRowClick(SmartShopProduct product) {
        SmartShopRouter.openPublish(getActivity(), product.getRefrenceId());
    }
}
