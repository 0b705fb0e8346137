/*
 * Lists the shops of one class around a point, read from the intent together with the radius, in
 * pages of 20 from the server. onCreate sets up the list and requests page 1. ShopListCallback
 * appends each page, advances page, and turns load-more on only while fewer shops than the
 * server's total are loaded. Tapping a shop opens its detail page, merged with a locally saved
 * copy when one exists.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.gg.entity.RadarClassifyEntity;
import com.cydelin.android.gg.entity.ShopInfo;
import com.cydelin.android.gg.ui.adapter.ShopInfoAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.utils.pulltofresh.CustomListView.OnLoadMoreListener;
import com.cydelin.android.utils.pulltofresh.CustomListView.OnRefreshListener;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.ShopInfoListResultResponse;

import java.util.ArrayList;

public class ShopRadarListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {

    TextProgressListView listView;
    LinearLayout loadingLayout;
    ShopInfoAdapter adapter;
    ArrayList<ShopInfo> shopList;
    /**
     * The total the server reports; updateLoadMore compares it with currentCount.
     */
    long totalCount;
    int currentCount;
    /**
     * The next page to request. It starts at 1 and increases after each successful page, so
     * onLoadMore needs no arithmetic of its own.
     */
    int page = 1;
    private RadarClassifyEntity classifyEntity;
    private double longitude;
    private double latitude;
    private int distance = 20000;
    private MDao shopDao;

    private void initListView() {
        listView = (TextProgressListView) findViewById(R.id.listview);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // shopList is still null here; the callback later replaces the adapter's list.
        adapter = new ShopInfoAdapter(this, shopList);
        listView.setAdapter(adapter);
        // Load-more and pull-to-refresh start off; updateLoadMore attaches the load listener when
        // more pages remain.
        listView.setCanLoadMore(false);
        listView.setCanRefresh(false);
        listView.setOnItemClickListener(this);
    }

    private void readIntentExtras() {
        classifyEntity = (RadarClassifyEntity) getIntent().getSerializableExtra("classifyEntity");
        // Missing extras fall back to coordinates 0 and a radius of 20000.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        distance = getIntent().getIntExtra("distance", 20000);
        // On first creation shopList is still null, so the list starts hidden until a page
        // arrives.
        if (shopList != null && shopList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
        requestShops();
    }

    private void requestShops() {
        // Offline, the loading view is hidden and any refresh or load-more indicator is ended, so
        // the list does not stay in a loading state.
        if (!AppUtil.isNetworkAvailable(this)) {
            showShortToast(R.string.toast_failed);
            loadingLayout.setVisibility(View.GONE);
            completeRefresh();
            return;
        }
        GGHttpApi.getRadarShopList(longitude, latitude, distance, classifyEntity.getDealNo(), page, 20, new ShopListCallback(this));
    }

    final void completeRefresh() {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    final void updateLoadMore() {
        // For example, with a total of 45, load-more stays attached after pages 1 and 2 (20 and 40
        // loaded) and is switched off after page 3 (45 loaded).
        if (currentCount >= totalCount) {
            listView.setCanLoadMore(false);
        } else {
            listView.setOnLoadListener(this);
        }
    }

    @Override
    public void initTitleBar() {
        setTitle("\u6211\u8eab\u8fb9\u7684\u5e97\u94fa");
        setLeftTextCompoundDrawables(res
                .getDrawable(R.drawable.back_holo_light)
                , null, null, null);
        setEditVisible(8);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_shop_radar_list);
        shopDao = new MDao(this);
        initListView();
        readIntentExtras();
        // Must follow readIntentExtras, which sets classifyEntity. The class name replaces the
        // fixed title.
        setTitle(classifyEntity.getDealName());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A shop already saved locally is merged into that copy, marked with attention 1 and saved
        // back. An unsaved shop is opened with attention 0 and is not written to the database.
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

    /**
     * Nothing happens, because refresh is disabled in initListView.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
    }

    /** A page of the class's shops: added to the list (the first page replaces it). */
    static final class ShopListCallback implements ClientCallback {
        private final ShopRadarListActivity activity;

        ShopListCallback(ShopRadarListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            ShopInfoListResultResponse response = (ShopInfoListResultResponse) data;
            // Page 1 starts a new list; later pages append to it. For example, after two pages of
            // 20 rows, currentCount is 40 and page is 3.
            if (activity.page == 1 || activity.shopList == null) {
                activity.shopList = new ArrayList<ShopInfo>();
            }
            if (response.getRows() != null) {
                activity.shopList.addAll(response.getRows());
            }
            activity.totalCount = response.getTotal();
            activity.currentCount = activity.shopList.size();
            activity.page++;
            activity.adapter.setList(activity.shopList);
            activity.loadingLayout.setVisibility(View.GONE);
            // An empty result hides the list.
            activity.listView.setVisibility(activity.shopList.isEmpty() ? View.GONE : View.VISIBLE);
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
            activity.loadingLayout.setVisibility(View.GONE);
            activity.completeRefresh();
            activity.showShortToast(message);
        }
    }
}
