/*
 * Lists the shop's news through the shared list fragment, loading pages of PAGE_SIZE and showing
 * rows with the news adapter; tapping an item opens its link in the app's web view.
 */
package com.cydelin.android.smartshop.ui.fragment;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.entity.SmartShopDynamic;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.ui.adapter.DynamicListAdapter;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;

/**
 * The news tab: the news that the shop published, newest first; an item opens its page.
 */
public class NewsFragment extends SmartShopListFragment<SmartShopDynamic> {

    @Override
    protected SBaseAdapter<SmartShopDynamic> createAdapter(ArrayList<SmartShopDynamic> rows) {
        return new DynamicListAdapter(getActivity(), rows);
    }

    @Override
    protected void load(int page, ClientCallback callback) {
        SmartShopApi.listDynamics(page, SmartShopApi.PAGE_SIZE, callback);
    }

    @Override
    protected void onRowClick(SmartShopDynamic dynamic) {
        String url = dynamic.getLinkUrl();
        // Items with no link do nothing. A link starting with "http", which also covers "https",
        // is used as is; any other, such as a relative path, is made a full address by
        // SmartShopApi.getAbsoluteUrl.
        if (!StrUtil.isEmpty(url)) {
            GGApplication.getInstance().previewWebView(getActivity(),
                    url.startsWith("http") ? url : SmartShopApi.getAbsoluteUrl(url), true, null);
        }
    }
}
