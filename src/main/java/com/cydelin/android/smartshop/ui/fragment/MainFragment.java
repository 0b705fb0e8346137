/*
 * Shows the shop's summary on the main tab and turns its figures into entry points. The view is
 * kept in a field after onCreateView; each onResume reloads the shop info, whose callback passes
 * the result to show, which fills the logo, name and nine count labels. The four order counts pass
 * their index to the host activity, and the other clickable views open screens through the router,
 * the news count after first fetching a news page.
 */
package com.cydelin.android.smartshop.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.entity.SmartShopInfo;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.smartshop.http.bean.SmartShopDynamicListResponse;
import com.cydelin.android.smartshop.http.bean.SmartShopInfoResponse;
import com.cydelin.android.smartshop.ui.SmartShopMainActivity;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * The main tab: the shop's name and logo and its figures. The order figures open the orders tab
 * at their state, followers the followers' list, news the news list; the header opens the shop's
 * data, the storehouse entry the products off sale.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * A view's index here, 0 to 3, is what onClick passes to showOrders, so reordering changes
     * which state opens.
     */
    private static final int[] ORDER_COUNTS = {R.id.count_nopay, R.id.count_unsend, R.id.count_sended, R.id.count_finish};

    /**
     * Null until onCreateView; refresh and show read it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.smart_shop_main_fragment, container, false);
        // Only these eight views react to taps; the voice, visit and ask counts are for display
        // only.
        for (int id : new int[] {R.id.shop_header, R.id.count_nopay, R.id.count_unsend, R.id.count_sended,
                R.id.count_finish, R.id.count_follow, R.id.count_news, R.id.entry_storehouse}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment resumes, the first time after onCreateView, so view is
        // already set.
        refresh();
    }

    /** Loads the shop's figures again, once the tab has its view. */
    public void refresh() {
        // Skips the request while there is no view, since show writes into it.
        if (view != null) {
            SmartShopApi.getShopInfo(new ShopInfoCallback(getActivity(), this));
        }
    }

    final void show(SmartShopInfo info) {
        UrlImageManeger.displayImage((ImageView) view.findViewById(R.id.shop_logo),
                GGApplication.getInstance().getImageUrl(info.getWshopLogo()), R.drawable.ic_shop_default_header);
        ((TextView) view.findViewById(R.id.shop_name)).setText(info.getWshopName());
        count(R.id.count_nopay, R.string.smartshop_count_nopay, info.getNewOrderCount());
        count(R.id.count_unsend, R.string.smartshop_count_unsend, info.getUnHandledOrderCount());
        count(R.id.count_sended, R.string.smartshop_count_sended, info.getHandledOrderCount());
        count(R.id.count_finish, R.string.smartshop_count_finish, info.getSuccessOrderCount());
        count(R.id.count_voice, R.string.smartshop_count_voice, info.getVoiceOrderCount());
        count(R.id.count_follow, R.string.smartshop_count_follow, info.getFollowCount());
        count(R.id.count_visit, R.string.smartshop_count_visit, info.getVisitCount());
        count(R.id.count_ask, R.string.smartshop_count_ask, info.getAskCount());
        count(R.id.count_news, R.string.smartshop_count_news, info.getShopNewsCount());
    }

    /**
     * getString fills the resource's format placeholder with the number before it is set on the
     * label.
     */
    private void count(int viewId, int textId, int count) {
        ((TextView) view.findViewById(viewId)).setText(getString(textId, count));
    }

    @Override
    public void onClick(View v) {
        // Example: tapping count_sended matches index 2, so showOrders(2). The loop does not end
        // the method; order count ids then reach the switch's default branch.
        for (int i = 0; i < ORDER_COUNTS.length; i++) {
            if (v.getId() == ORDER_COUNTS[i]) {
                ((SmartShopMainActivity) getActivity()).showOrders(i);
            }
        }
        switch (v.getId()) {
            case R.id.shop_header:
                SmartShopRouter.startShopManager(getActivity(), null);
                break;
            case R.id.count_follow:
                SmartShopRouter.openFocus(getActivity());
                break;
            case R.id.count_news:
                // Page 1 is fetched here and handed by NewsCallback to the news list screen as its
                // first page.
                SmartShopApi.listDynamics(1, SmartShopApi.PAGE_SIZE, new NewsCallback(getActivity()));
                break;
            case R.id.entry_storehouse:
                SmartShopRouter.openStoreHouse(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the fragment so that a successful answer reaches show.
     */
    static class ShopInfoCallback extends SmartShopApi.Callback<Activity> {
        private final MainFragment fragment;

        ShopInfoCallback(Activity activity, MainFragment fragment) {
            super(activity);
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Object data) {
            fragment.show(((SmartShopInfoResponse) data).getObject());
        }
    }

    /** The news list opens with its first page. */
    static class NewsCallback extends SmartShopApi.Callback<Activity> {
        NewsCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            SmartShopRouter.openDynamicList(screen, (SmartShopDynamicListResponse) data);
        }
    }
}
