/*
 * Lists the shop's orders of one state through the shared list fragment, with a radio group
 * choosing the state. The child index, taken from the "childFragIndex" argument or left at 0,
 * picks the checked button and becomes the state in each page request. Changing the checked button
 * empties the list and refreshes, and tapping an order fetches its detail and opens it.
 */
package com.cydelin.android.smartshop.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.http.bean.OrderDetailResponse;
import com.cydelin.android.smartshop.ui.adapter.OrderListAdapter;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.entity.SmartShopOrder;

import java.util.ArrayList;

/**
 * The orders tab: its child tabs list the shop's orders by state, unpaid, to send, sent and done
 * (child 0 to 3, SmartShopOrder's states 1 to 4). An order opens with its items.
 */
public class OrdersFragment extends SmartShopListFragment<SmartShopOrder> implements RadioGroup.OnCheckedChangeListener {

    /**
     * Radio button ids indexed like childIndex; the index plus one is the requested state.
     */
    private static final int[] CHILD_TABS = {R.id.orders_tab_nopay, R.id.orders_tab_unsend, R.id.orders_tab_sended,
            R.id.orders_tab_finish};

    private RadioGroup childTabs;
    /**
     * Index into CHILD_TABS, 0 to 3; stays 0 without arguments.
     */
    int childIndex;

    @Override
    protected int layout() {
        return R.layout.smart_shop_orders;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            childIndex = getArguments().getInt("childFragIndex");
        }
        childTabs = (RadioGroup) view.findViewById(R.id.orders_tab);
        // The listener is attached after this check, so the initial check does not run
        // onCheckedChanged and start a second load.
        childTabs.check(CHILD_TABS[childIndex]);
        childTabs.setOnCheckedChangeListener(this);
        return view;
    }

    /** Shows the orders of child tab index. */
    public void switchChild(int index) {
        // Needs onCreateView to have run, as childTabs is set there; a change of tab reaches
        // onCheckedChanged, which reloads.
        childTabs.check(CHILD_TABS[index]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < CHILD_TABS.length; i++) {
            if (CHILD_TABS[i] == checkedId) {
                childIndex = i;
            }
        }
        // Clearing first keeps the previous state's orders off screen while the new state loads.
        rows.clear();
        adapter.notifyDataSetChanged();
        onRefresh();
    }

    @Override
    protected SBaseAdapter<SmartShopOrder> createAdapter(ArrayList<SmartShopOrder> rows) {
        return new OrderListAdapter(getActivity(), rows);
    }

    @Override
    protected void load(int page, ClientCallback callback) {
        // Example: child 2, the sent tab, requests state 3.
        SmartShopApi.listOrders(childIndex + 1, page, callback);
    }

    @Override
    protected void onRowClick(SmartShopOrder order) {
        // Fetches the full order by its reference id; the callback opens the detail screen with
        // the response.
        SmartShopApi.getOrderById(order.getRefrenceId(), new OrderDetailCallback(getActivity()));
    }

    /** The order with its items opens in its own screen. */
    static class OrderDetailCallback extends SmartShopApi.Callback<android.app.Activity> {
        OrderDetailCallback(android.app.Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            SmartShopRouter.openOrderDetail(screen, (OrderDetailResponse) data);
        }
    }
}
