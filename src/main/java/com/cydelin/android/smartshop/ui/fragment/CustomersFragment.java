/*
 * Lists the customers who ordered from the shop through the shared list fragment, which calls load
 * for each page and createAdapter for the rows. The header's follow entry opens the followers
 * screen. Tapping a customer looks them up in the local contacts database by user id and opens
 * their friend page only when found.
 */
package com.cydelin.android.smartshop.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.entity.SmartShopCustomer;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.ui.adapter.CustomerListAdapter;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * The customers tab: those who ordered from the shop; its header opens those who follow it. A
 * customer who is also a contact opens as one.
 */
public class CustomersFragment extends SmartShopListFragment<SmartShopCustomer> implements View.OnClickListener {

    @Override
    protected int layout() {
        return R.layout.smart_shop_customers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The only view this fragment listens to, so onClick needs no check of the view id.
        view.findViewById(R.id.customers_focus).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        SmartShopRouter.openFocus(getActivity());
    }

    @Override
    protected SBaseAdapter<SmartShopCustomer> createAdapter(ArrayList<SmartShopCustomer> rows) {
        return new CustomerListAdapter(getActivity(), rows, 0);
    }

    @Override
    protected void load(int page, ClientCallback callback) {
        // Uses the same 0 as the adapter type in createAdapter, the ordering customers.
        SmartShopApi.listCustomers(0, page, callback);
    }

    @Override
    protected void onRowClick(SmartShopCustomer customer) {
        MContact contact = new MDao(GGApplication.getInstance()).findMContactByUid(customer.getUserId());
        // A customer with no matching contact does nothing on tap.
        if (contact != null) {
            GGApplication.getInstance().startFriendInfoAct(getActivity(), contact);
        }
    }
}
