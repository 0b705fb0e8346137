/*
 * Home screen of the store module: a two-row list with the server's total store count and the
 * local unsynced count, plus buttons that open the unsynced list or start a store entry. onCreate
 * builds the views before the rows, because the count updaters push data into the adapter created
 * in initViews, then asks the server for the count and for business categories. startSync attaches
 * the upload manager to this screen and its sync button area, refreshes the unsynced row and shows
 * a progress dialog that SyncCallback closes on success or failure. Sync runs again on each new
 * intent, and onDestroy clears the activity held by the upload manager.
 */
package com.cydelin.android.scanstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.scanstore.db.StoreDao;
import com.cydelin.android.scanstore.entity.StoreStatisticEntity;
import com.cydelin.android.scanstore.http.StoreApi;
import com.cydelin.android.scanstore.http.bean.BussinessCategoryResponse;
import com.cydelin.android.scanstore.http.bean.StoreCountResponse;
import com.cydelin.android.scanstore.ui.adapter.StoreStatAdapter;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class ScanStoreActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private Button syncButton, entryButton;
    private StoreDao storeDb;
    private TextView nameView;
    private RelativeLayout userInfoLayout;
    /**
     * Row 0 is all stores and row 1 unsynced stores; the count updaters and onItemClick rely on
     * that order.
     */
    private ArrayList<StoreStatisticEntity> statList = new ArrayList<StoreStatisticEntity>();
    private StoreStatAdapter statAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate","onCreate");
        setAContentView(R.layout.ss_act_main);
        initViews();
        storeDb = new StoreDao(this);

        // Runs before the rows are built, and the unsynced row reads its count from the upload
        // manager.
        GGApplication.getInstance()
                .initStoreModule();
        initStatList();
        startSync();
        fetchStores();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running screen reattaches the upload manager, refreshes the unsynced
        // count and asks the server again.
        startSync();
    }

    @Override
    protected void onDestroy() {
        // Clears the activity held by the upload manager as this screen goes away.
        GGApplication.getInstance().getUploadManager().setActivity(null);
        super.onDestroy();
    }

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.ss_app_name));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null,
                null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onLeftClick() {
        GGApplication.getInstance().removeActivity(this);
        finish();
    }

    private void initStatList() {
        StoreStatisticEntity entity = new StoreStatisticEntity();
        entity.setImgID(R.drawable.ss_header_allstore);
        entity.setName(res.getString(R.string.allStore));
        statList.add(entity);

        entity = new StoreStatisticEntity();
        entity.setImgID(R.drawable.ss_header_unsyncstore);
        entity.setName(res.getString(R.string.unSyncStore));
        statList.add(entity);

        // The total shows 0 until SyncCallback reports the server count.
        updateAllStoreCount("0");
        updateUnsyncCount();
    }

    private void updateAllStoreCount(String storeCount) {

        StoreStatisticEntity entity = statList.get(0);
        // The count arrives as text and is parsed as an int, so "12" becomes 12 before formatting;
        // the adapter gets the whole list again to redraw.
        entity.setContent(String.format(res.getString(R.string.format_store_num), Integer.valueOf(storeCount)));
        statAdapter.setData(statList);
    }

    private void updateUnsyncCount() {
        StoreStatisticEntity entity = statList.get(1);
        // The unsynced count comes from the upload manager as a long, not from the server.
        long unsavedCount = GGApplication.getInstance().getUploadManager().getUnsyncCount();
        entity.setContent(String.format(res.getString(R.string.format_store_num), Long.valueOf(unsavedCount)));
        statAdapter.setData(statList);
    }

    private void startSync() {
        // Hands the upload manager this activity, the sync button layout and the current unsynced
        // count before the request starts.
        GGApplication.getInstance().getUploadManager().attach(this, findViewById(R.id.act_main_syn_btn_layout),
                GGApplication.getInstance().getUploadManager().getUnsyncCount());
        updateUnsyncCount();
        showProgressDialog();
        StoreApi.syncStores(GGApplication.getInstance().getUserId_2(), new SyncCallback(this));
    }

    private void fetchStores() {
        StoreApi.fetchStores(new LoadCallback(this));
    }

    protected void initViews() {
        nameView = (TextView) findViewById(R.id.act_main_name);
        nameView.setText(GGApplication.getInstance().getLoginUserInfo().getUserName());
        userInfoLayout = (RelativeLayout) findViewById(R.id.act_main_layout_userInfo);
        userInfoLayout.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.act_main_listview);
        statAdapter = new StoreStatAdapter(this, statList);
        listView.setAdapter(statAdapter);
        listView.setOnItemClickListener(this);
        syncButton = (Button) findViewById(R.id.act_main_syn_btn);
        entryButton = (Button) findViewById(R.id.act_main_entry_btn);
        syncButton.setOnClickListener(this);
        entryButton.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
    }

    public void onRefresh() {

    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_main_syn_btn:
                GGApplication.getInstance().showUnsyncStoreList(this, true);
                break;
            case R.id.act_main_entry_btn:
                GGApplication.getInstance().startStoreEntry(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow statList: 0 opens the full store list, 1 the unsynced list.
        switch (position) {
            case 0:
                GGApplication.getInstance().showAllStoreList(this, false);
                break;
            case 1:
                GGApplication.getInstance().showUnsyncStoreList(this, false);
                break;
        }
    }

    /** The surveyor's store count from the server goes into the "all stores" row. */
    static class SyncCallback implements ClientCallback {
        private final ScanStoreActivity activity;

        SyncCallback(ScanStoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onSuccess(Object data) {
            activity.closeProgressDialog();
            // The dialog is closed first, then the response's count string goes through
            // updateAllStoreCount into row 0.
            activity.updateAllStoreCount(((StoreCountResponse) data).getObject());
        }

        @Override
        public void onFailure(String responseString, Exception error) {
            activity.closeProgressDialog();
            activity.showShortToast(responseString);
        }

        @Override
        public void onError(String responseString, Exception error) {
            // Errors are handled as failures: the dialog closes and the response text is shown.
            onFailure(responseString, error);
        }
    }

    /** Keeps the business categories that the store form offers; without an answer the last ones stay. */
    static class LoadCallback implements ClientCallback {
        LoadCallback(ScanStoreActivity activity) {
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onSuccess(Object data) {
            // Stores the category items as one JSON string in the application.
            GGApplication.getInstance().saveBusinessCategoryJson(JSON.toJSONString(((BussinessCategoryResponse) data).getItems()));
        }

        @Override
        public void onFailure(String responseString, Exception error) {
        }

        @Override
        public void onError(String responseString, Exception error) {
        }
    }
}
