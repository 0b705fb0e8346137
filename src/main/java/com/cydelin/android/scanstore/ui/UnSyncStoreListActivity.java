package com.cydelin.android.scanstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.upload.UploadListener;
import com.cydelin.android.scanstore.upload.UploadManager;
import com.cydelin.android.scanstore.upload.UploadTask;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * The stores entered on this device and not uploaded yet (GGApplication.showUnsyncStoreList; no
 * file of the part holds this screen). A row opens the store; with the "sync" extra all of them
 * are uploaded at once, and each leaves the list when it is up.
 */
public class UnSyncStoreListActivity extends BaseListActivity implements AdapterView.OnItemClickListener, UploadListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupListView();
        listView.setCanLoadMore(false);
        emptyTipView.setText(R.string.ss_no_unsync_store);
        if (getIntent().getBooleanExtra("sync", false)) {
            UploadManager manager = GGApplication.getInstance().getUploadManager();
            for (StoreEntity store : manager.getUnsyncStores()) {
                manager.addTask(new UploadTask(store), this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showStores();
    }

    private void showStores() {
        dataView = GGApplication.getInstance().getUploadManager().getUnsyncStores();
        adapter.setData(dataView);
        emptyTipView.setVisibility(dataView.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initTitleBar() {
        setTitleText(context.getString(R.string.unSyncStore));
        setTitleDrawables(context.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightButtonVisibility(View.GONE);
    }

    /** Back to the main screen (it clears the screens above), which shows its counts as they now are. */
    @Override
    public void exitPage() {
        GGApplication.getInstance().returnToMain(this, false);
        finish();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void initFilterBar() {
        filterBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StoreEntity store = (StoreEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, UnSyncStoreDetailActivity.class);
        intent.putExtra("storeUid", store.getUid());
        startActivity(intent);
    }

    @Override
    public void onUploadSuccess(UploadTask task) {
        showStores();
    }

    @Override
    public void onUploadFailure(UploadTask task) {
        showShortToast(getString(R.string.ss_upload_failed, task.getStore().getStoreName()));
    }

    @Override
    public void onUploadStart(UploadTask task) {
    }

    @Override
    public void onUploadProgress(UploadTask task) {
    }

    @Override
    public void onUploadCancel(UploadTask task) {
    }
}
