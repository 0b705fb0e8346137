/*
 * Pages through the server's list of synced stores for the current business, ten at a time. Each
 * row is turned into a StoreEntity and appended to dataView, which is then handed to the adapter.
 * onCreate reads the intent flag, and initListView sends the first request before the load-more
 * listener is attached; that listener then calls loadNextPage. StoreListCallback records the total
 * and switches load-more off once the pages fetched cover it. On failure it rolls pageIndex back
 * so the same page is asked for again. Tapping a row opens SyncStoreDetailActivity with that
 * entity.
 */
package com.cydelin.android.scanstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.http.StoreApi;
import com.cydelin.android.scanstore.http.bean.SyncStorePicResponse;
import com.cydelin.android.scanstore.http.bean.SyncStoreResponse;
import com.cydelin.android.scanstore.widget.FilterItem;
import com.cydelin.android.scanstore.widget.LoadMoreListener;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.pulltofresh.CustomListView;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 已扫描或者代录店铺上传到服务器，然后由服务器返回的门店列表
 */
public class SyncStoreListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
			LoadMoreListener{
	
	/**
	 * Rows per request; finishLoadMore uses it together with totalCount to decide whether more
	 * pages exist.
	 */
	final private int pageSize = 10;
	/**
	 * Starts at 0 and is incremented before each request, so the first request asks for page 1.
	 */
	private int pageIndex = 0;
	final private int initialPage = 0;
	
	/**
	 * Overwritten with the server's "total" on every successful page.
	 */
	int totalCount = 0;
	int sortMode = 1;
	
	final private boolean loadMoreEnabled = true;
	final private String emptyTip = "暂无已经上传的店铺";
	
	private boolean isThisMonth = false;
	

    /**************************
     * 所有帮助函数 
     **************************/
	private void showEmptyTip(String tip) {
		// 没有任何数据的提示信息
		emptyTipView.setText(tip);
		// The tip shows only while dataView is null, meaning no successful page has added a row
		// yet.
		if(dataView == null){
			emptyTipView.setVisibility(View.VISIBLE);
		}else{
			emptyTipView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; any other non-empty string
	 * gives false, and an absent or empty extra leaves the default false.
	 */
	private void readIntentFlags(){
	    String flags = getIntent().getStringExtra("isthisMonthStoreList");
	    if(!StrUtil.isEmpty(flags)){
	        isThisMonth = Boolean.valueOf(flags);
	    }
	}
	
	private void requestStoreList() {
		int businessId = GGApplication.getInstance().getBusinessId();
		// The call is asynchronous; StoreListCallback handles the result.
		StoreApi.getSyncStoreList(businessId, pageIndex, pageSize, new StoreListCallback(this));
	}

    /****************************
     * 所有从父类继承或者实现接口的函数
     ****************************/
	@Override
	public void initTitleBar() {
		// 顶部
		setTitleText(context.getString(R.string.my_storeinfo));
		// 左上角返回按钮
		setTitleDrawables(context.getDrawable(R.drawable.back_holo_light), null, null,
				null);
		// 顶部右上角按钮
		setRightButtonVisibility(View.GONE);
	}

	@Override
	public void exitPage() {
		// 直接退出
		GGApplication.getInstance().removeActivity(this);
		finish();
	}

	@Override
	public void releaseResources() {
		GGApplication.getInstance().removeActivity(this);
		super.releaseResources();
	}

	/**
	 * Three filter items are added with null values, and then the whole bar is hidden.
	 */
	@Override
	public void initFilterBar() {
		// 初始化listview过滤条件的item
		String[] titles = context.getStringArray(R.array.filter_bar_item_title);

		// category
		FilterItem categoryItem = new FilterItem();
		categoryItem.title = titles[0];
		categoryItem.value = null;
		filterBar.addItem("category", categoryItem);

		FilterItem areaItem = new FilterItem();
		areaItem.title = titles[1];
		areaItem.value = null;
		filterBar.addItem("area", areaItem);

		FilterItem statusItem = new FilterItem();
		statusItem.title = titles[2];
		statusItem.value = null;
		filterBar.addItem("status", statusItem);
		
		// 隐藏筛选框
		filterBar.setVisibility(View.GONE);
	}

	/**
	 * The request is asynchronous, so the adapter first gets whatever dataView holds before the
	 * page returns. The callback sets the data and the tip again once rows arrive.
	 */
	public void initListView() {
		setupListView();

		/** 加载数据 **/
		loadNextPage();

		adapter.setData(dataView);
		
		/** 设置listview空数据提示标签 **/
		showEmptyTip(emptyTip);
	}
	
	/**
	 * Incrementing first means a failed request must undo it, which onFailure does.
	 */
	public void loadNextPage() {
		pageIndex++;
		requestStoreList();
	}
	
	public void finishLoadMore() {
		// 没有了数据
		if(pageIndex * pageSize >= totalCount){
			listView.setCanLoadMore(false);
		}
		listView.onLoadMoreComplete();
	}

	@Override
	public void onBackPressed() {
		// 从active返回
		GGApplication.getInstance().removeActivity(this);
		finish();
	}
	

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.act_storelist_entry_btn:
		    // 补录门店
			GGApplication.getInstance().startStoreEntry(this);
			break;
		}
	}

	/*****************************
     * 生命周期
     *****************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentFlags();
		initListView();
		// Attached after the first request has already gone out, so load-more can only ask for
		// page 2 onward.
		listView.setOnLoadListener(new ListLoadListener(this));
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entity is passed whole as a Parcelable extra, which the detail page reads back under
        // the same key.
        StoreEntity entity = (StoreEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, SyncStoreDetailActivity.class);
        intent.putExtra("storeEntity", entity);
        startActivity(intent);
    }

	/** A page of the server's stores is added to the list. */
	static class StoreListCallback implements ClientCallback {
		private final SyncStoreListActivity activity;

		StoreListCallback(SyncStoreListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject answer = (JSONObject) data;
			// getIntValue gives 0 when "total" is absent, so that case ends paging after the first
			// page.
			activity.totalCount = answer.getIntValue("total");
			for (SyncStoreResponse row : JSON.parseArray(answer.getString("rows"), SyncStoreResponse.class)) {
				// dataView is created lazily, so a first page with no rows leaves it null and the
				// empty tip visible.
				if (activity.dataView == null) {
					activity.dataView = new ArrayList<StoreEntity>();
				}
				activity.dataView.add(toStore(row));
			}
			// The order matters: the adapter gets the new rows, the tip is updated, and only then
			// is load-more ended or re-armed.
			activity.adapter.setData(activity.dataView);
			activity.showEmptyTip(activity.emptyTip);
			activity.finishLoadMore();
		}

		@Override
		public void onFailure(String responseString, Exception error) {
			// Undoes the increment from loadNextPage so the next load-more retries the same page;
			// canLoadMore is left unchanged.
			activity.pageIndex--;
			activity.showShortToast(responseString);
			activity.listView.onLoadMoreComplete();
		}

		@Override
		public void onError(String responseString, Exception error) {
			// Errors and failures get the same rollback and toast.
			onFailure(responseString, error);
		}
	}

	/** A store of the server's list as the app keeps stores; its pictures are urls. */
	static StoreEntity toStore(SyncStoreResponse row) {
		StoreEntity store = new StoreEntity();
		store.setStoreId(row.getClientId());
		store.setStoreName(row.getShopName());
		store.setStoreAddr(row.getShopAddress());
		store.setLongitude(row.getGpsX());
		store.setLatitude(row.getGpsY());
		store.setStoreManagerName(row.getShopManager());
		store.setStorePhoneNum(row.getShopManagerMobile());
		store.setStoreFixNum(row.getShopManagerPhone());
		store.setStoreCategory(row.getTrade());
		store.setStoreCreateTime(row.getOpenTime());
		store.setStoreEnvironment(row.getEnvironment());
		store.setStoreType(row.getShape());
		store.setStoreSaleModel(row.getModel());
		store.setStoreNumber(row.getScale());
		store.setStoreSize(row.getShopMeters());
		store.setStoreSalePeopleNumber(row.getEmployeNumber());
		store.setStoreBrand(row.getBrand());
		store.setStoreIntroduction(row.getShopIntro());
		store.setStoreHeaderPicFilePath(row.getShopIcon());
		if (!StrUtil.isEmpty(row.getAuditStatus())) {
			store.setStoreSyncStatus(Integer.parseInt(row.getAuditStatus()));
		}
		for (SyncStorePicResponse picRow : row.getShopPic()) {
			PicEntity pic = new PicEntity();
			pic.setPicFilePath(picRow.getPicUrl());
			pic.setPicHeader("1".equals(picRow.getIsMain()) ? PicEntity.PICHEADER_YES : PicEntity.PICHEADER_NO);
			pic.setPicStatus(PicEntity.PICSTATUS_OLDSYNC);
			store.getSyncStorePicList().add(pic);
		}
		return store;
	}

	/** The list's load-more asks for the next page. */
	static class ListLoadListener implements CustomListView.OnLoadMoreListener {
		/**
		 * The activity, reached through the LoadMoreListener interface.
		 */
		private final LoadMoreListener pages;

		ListLoadListener(LoadMoreListener pages) {
			this.pages = pages;
		}

		@Override
		public void onLoadMore() {
			pages.loadNextPage();
		}
	}
}
