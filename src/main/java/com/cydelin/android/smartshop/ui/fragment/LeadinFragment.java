package com.cydelin.android.smartshop.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.smartshop.entity.SmartShopLeadProductListItem;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.ui.adapter.LeadProductListAdapter;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * A page of the lead-in screen: the library's products not yet in the shop (page 0), each with a
 * button that brings it in, or those already brought in (page 1).
 */
public class LeadinFragment extends SmartShopListFragment<SmartShopLeadProductListItem> implements View.OnClickListener {

    public static LeadinFragment create(int index) {
        LeadinFragment fragment = new LeadinFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SBaseAdapter<SmartShopLeadProductListItem> createAdapter(ArrayList<SmartShopLeadProductListItem> rows) {
        return new LeadProductListAdapter(getActivity(), rows, this);
    }

    @Override
    protected void load(int page, ClientCallback callback) {
        SmartShopApi.listLeadProducts(getArguments().getInt("index") == 1, page, callback);
    }

    /** The lead-in button of a product. */
    @Override
    public void onClick(View v) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(((SmartShopLeadProductListItem) v.getTag()).getProductId());
        SmartShopApi.leadinProducts(ids, new LeadinCallback(getActivity(), this));
    }

    /** The product is in the shop, off the shelf: the list loads again without it. */
    static class LeadinCallback extends SmartShopApi.Callback<Activity> {
        private final LeadinFragment fragment;

        LeadinCallback(Activity activity, LeadinFragment fragment) {
            super(activity);
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Object data) {
            android.widget.Toast.makeText(screen, R.string.smartshop_leadin_success, android.widget.Toast.LENGTH_SHORT).show();
            fragment.onRefresh();
        }
    }
}
