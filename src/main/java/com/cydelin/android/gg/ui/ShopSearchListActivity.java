/*
 * Searches for shops by keyword around the user's position, in pages of 20. onCreate shows a
 * progress dialog and builds a location client, and onResume starts locating until locationStopped
 * is set. The first fix stores the coordinates, stops locating, wires the list and search button,
 * and fetches page 1 with no keyword. The search button and the radius popup opened from the title
 * bar both restart from page 1 through onRefresh. SearchShopCallback appends pages and attaches
 * load-more while fewer shops than the total are loaded.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.gg.entity.ShopInfo;
import com.cydelin.android.gg.ui.adapter.ShopInfoAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.utils.pulltofresh.CustomListView.OnLoadMoreListener;
import com.cydelin.android.utils.pulltofresh.CustomListView.OnRefreshListener;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.ShopInfoListResultResponse;
import com.cydelin.android.yg.widget.DistancePopupWindow;

import java.util.ArrayList;

/**
 * 搜索店铺的界面
 */
public class ShopSearchListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener, Runnable {

    private TextView searchButton;
    private ClearEditText searchEdit;
    private TextProgressListView listView;

    ShopInfoAdapter adapter;
    ArrayList<ShopInfo> shopList;
    long totalCount;
    int currentCount;
    double longitude;
    double latitude;
    /**
     * Null until the search button is first pressed; an empty field sends an empty string rather
     * than null.
     */
    String keyword;
    int page = 1;
    int distance = 20000;
    /**
     * Holds the first fix; once it is set, later fixes are ignored.
     */
    BDLocation lastLocation;
    DistancePopupWindow searchPopup;
    /**
     * Set by stopLocation, which keeps onResume from starting the client again.
     */
    private boolean locationStopped = false;
    private MDao shopDao;

    private final View.OnClickListener clickListener = new SearchClickListener(this);

    private void initViews() {
        searchButton = (TextView) findViewById(R.id.act_search);
        searchEdit = (ClearEditText) findViewById(R.id.act_search_edit);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        listView = (TextProgressListView) findViewById(R.id.listview);
    }

    /**
     * Called only from the location listener, so before the first fix the search button has no
     * listener and the adapter is null.
     */
    final void setupListView() {
        searchButton.setOnClickListener(this);
        adapter = new ShopInfoAdapter(this, shopList);
        listView.setAdapter(adapter);
        listView.setCanLoadMore(false);
        listView.setCanRefresh(false);
        listView.setOnItemClickListener(this);
    }

    private void requestShops() {
        // Offline, the progress dialog is closed, including the one opened in initLocation, and no
        // request is made.
        if (!AppUtil.isNetworkAvailable(this)) {
            closeProgressDialog();
            showShortToast(R.string.toast_failed);
            return;
        }
        // The class argument is null here, so shops of any class are searched, 20 per page, around
        // the stored coordinates.
        GGHttpApi.getSearchShopList(longitude, latitude, distance, null, page, 20, keyword,
                new SearchShopCallback(this));
    }

    final void completeRefresh() {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    final void updateLoadMore() {
        if (currentCount >= totalCount) {
            listView.setCanLoadMore(false);
        } else {
            listView.setOnLoadListener(this);
        }
    }

    private void startLocation() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestLocation();
        }
    }

    final void stopLocation() {
        // The flag is set before stopping, so even a client that never started is not restarted in
        // onResume.
        locationStopped = true;
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    private LocationClient locationClient = null;

    private void initLocation() {
        // This dialog stays open until the first page arrives, a request fails, or the device is
        // found offline.
        showProgressDialog("\u5b9a\u4f4d\u4e2d...");
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }

    private BDLocationListener locationListener = new SearchLocationListener(this);

    @Override
    public void initTitleBar() {

        setTitle("\u67e5\u627e\u5176\u4ed6\u5e97\u94fa");
        setLeftTextCompoundDrawables(res
                .getDrawable(R.drawable.back_holo_light)
                , null, null, null);
        setRightTextCompoundDrawables(res.getDrawable(R.drawable.menu_my),
                null, null, null);
    }

    @Override
    public void onRightClick() {
        // A new popup is built each time and kept in searchPopup so SearchClickListener can
        // dismiss it after a choice.
        searchPopup = new DistancePopupWindow(this, clickListener, distance);
        searchPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_search:
                AppUtil.hideSoftKeyboard(searchEdit);
                // Surrounding spaces are trimmed; onRefresh then resets to page 1, so the results
                // replace the earlier list.
                keyword = searchEdit.getText().toString().trim();
                onRefresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_shop_search_list);
        shopDao = new MDao(this);
        initViews();
        initLocation();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A shop already saved locally is merged into that copy, marked with attention 1 and saved
        // back. An unsaved shop is opened with attention 0 and is not saved.
        ShopInfo shopInfo = (ShopInfo) (adapterView.getItemAtPosition(i));
        if (shopInfo != null) {
            MShop localShop = shopDao.findMShop(shopInfo.getRefrenceId());
            if (localShop != null) {
                MShop tmpShop = shopInfo.toMShop(localShop);
                tmpShop.setAttention(1);
                shopDao.saveMShop(tmpShop);
                GGApplication.getInstance().startShopInfoAct(this, tmpShop);
            } else {
                MShop tmpShop = shopInfo.toMShop(null);
                tmpShop.setAttention(0);
                GGApplication.getInstance().startShopInfoAct(this, tmpShop);
            }
        }
    }

    @Override
    public void onLoadMore() {
        //加载更多
        requestShops();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes SearchShopCallback start a new list instead of appending to the old one.
        page = 1;
        requestShops();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!locationStopped) {
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client stops, so no fix arrives while the screen
        // is being destroyed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            stopLocation();
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        // If no fix has arrived by the time this runs, it shows a toast and stops locating for
        // good, since onResume checks locationStopped.
        if (lastLocation == null) {
            showShortToast(R.string.toast_no_location);
            stopLocation();
            locationStopped = true;
        }
    }

    /** A page of the shops found: added to the list (the first page replaces it). */
    static final class SearchShopCallback implements ClientCallback {
        private final ShopSearchListActivity activity;

        SearchShopCallback(ShopSearchListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            ShopInfoListResultResponse response = (ShopInfoListResultResponse) data;
            // Page 1 starts a new list; later pages append to it, and page moves to the next one.
            if (activity.page == 1 || activity.shopList == null) {
                activity.shopList = new ArrayList<ShopInfo>();
            }
            if (response.getRows() != null) {
                activity.shopList.addAll(response.getRows());
            }
            activity.totalCount = response.getTotal();
            activity.currentCount = activity.shopList.size();
            activity.page++;
            // The adapter exists only after setupListView has run.
            if (activity.adapter != null) {
                activity.adapter.setList(activity.shopList);
            }
            activity.closeProgressDialog();
            activity.completeRefresh();
            activity.updateLoadMore();
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFailure(String message, Exception error) {
            onError(message, error);
        }

        @Override
        public void onError(String message, Exception error) {
            activity.closeProgressDialog();
            activity.completeRefresh();
            activity.showShortToast(message);
        }
    }

    /**
     * The first fix is the search's centre: locating stops, the list and the search button are
     * wired, and the shops around it are asked for, with no keyword yet.
     */
    static final class SearchLocationListener implements BDLocationListener {
        private final ShopSearchListActivity activity;

        SearchLocationListener(ShopSearchListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix starts the search; later fixes and null fixes are ignored.
            if (location == null || activity.lastLocation != null) {
                return;
            }
            activity.lastLocation = location;
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            activity.stopLocation();
            activity.setupListView();
            activity.onRefresh();
        }
    }

    /** A radius chosen in the popup: the search runs again from its first page. */
    static final class SearchClickListener implements View.OnClickListener {
        private final ShopSearchListActivity activity;

        SearchClickListener(ShopSearchListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // searchPopup is set by onRightClick before the popup can deliver a click. The chosen
            // radius then reruns the search from page 1 with the current keyword.
            activity.searchPopup.dismiss();
            activity.distance = DistancePopupWindow.distanceOf(view);
            activity.onRefresh();
        }
    }
}
