/*
 * Shows a paged, filterable list of engagements fetched around the device's position. onCreate
 * starts a location request; a non-null fix stores latitude and longitude, stops the client and
 * checks the "all" drawer item, whose radio listener runs fetchData for the first load. Each
 * drawer filter rewrites paramsMap and restarts from page 1. dateIndex sends the current page; on
 * success it clears the list for page 1, appends the rows, advances currentPage and sets load-more
 * from hasNext. onActivityResult merges results from other screens into the list: it inserts a new
 * engagement at the top and removes cancelled ones.
 */
package com.cydelin.android.date.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.DatePageManager;
import com.cydelin.android.date.entity.CanceledList;
import com.cydelin.android.date.entity.EngagementEntity;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.date.http.bean.EngagementListResponse;
import com.cydelin.android.date.ui.adapter.DateAdapter;
import com.cydelin.android.date.ui.adapter.DateMainAdapter;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DateMainActivity extends BaseActivity implements View.OnClickListener, TextProgressListView.OnRefreshListener, TextProgressListView.OnLoadMoreListener {

	TextProgressListView mListView;
	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	TextView createDate;
	TextView myDate;
	TextView myJionInDate;
	LinearLayout drawer;
	LinearLayout loaded_layout;
	TextView loaded_textview;
	LinearLayout loading_layout;
	RadioGroup items;
	ArrayList<EngagementEntity> list;
	DateAdapter dateAdapter;
	/**
	 * Next page to request; 1 means the next successful response replaces the rows instead of
	 * appending.
	 */
	int currentPage = 1;
	/**
	 * Set once a location arrives, so onStart no longer restarts the location client.
	 */
	private boolean locationFinish = false;
	double longitude;
	double latitude;
	/**
	 * Filter parameters sent with every dateIndex call; cleared on each drawer selection, so at
	 * most one filter is active and "all" sends none.
	 */
	HashMap<String, Object> paramsMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_date_main);
		initView();
		initLocationClient();
		startLocation();
	}

	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mListView = (TextProgressListView) findViewById(R.id.mlistview);
		items = (RadioGroup) findViewById(R.id.drawer_items);
		drawer = (LinearLayout) findViewById(R.id.drawer);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		loaded_layout = (LinearLayout) findViewById(R.id.loaded_layout);
		loaded_layout.setVisibility(View.GONE);
		loaded_layout.setOnClickListener(this);
		loaded_textview = (TextView) findViewById(R.id.loaded_textview);
		loaded_textview.setOnClickListener(this);
		createDate = (TextView) findViewById(R.id.createDate);
		myDate = (TextView) findViewById(R.id.myDate);
		myJionInDate = (TextView) findViewById(R.id.myJionInDate);
		createDate.setOnClickListener(this);
		myDate.setOnClickListener(this);
		myJionInDate.setOnClickListener(this);
		// list is still null here; the adapter later receives the real list through setList in
		// dateIndex or onActivityResult.
		dateAdapter = new DateMainAdapter(this, list);
		mListView.setAdapter(dateAdapter);
		// No load listener is attached here; setListViewAttr attaches it once a response reports a
		// next page.
		mListView.setCanRefresh(true);
		mListView.setOnRefreshListener(this);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_meet_menu, -1, -1) { /* host Activity */
			public void onDrawerClosed(View view) {
			}

			public void onDrawerOpened(View drawerView) {
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		items.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing first keeps filters from piling up: picking "nearby" after "three days"
				// sends only distance=5000.
				paramsMap.clear();
				switch (checkedId) {
					case R.id.drawer_items_1:
						//三天内的
						paramsMap.put("days", 3);
						loading_layout.setVisibility(View.VISIBLE);
						fetchData();
						break;
					case R.id.drawer_items_2:
						//附近的
						paramsMap.put("distance", 5000);
						loading_layout.setVisibility(View.VISIBLE);
						fetchData();
						break;
					case R.id.drawer_items_3:
						//好友的
						paramsMap.put("isFriend", true);
						loading_layout.setVisibility(View.VISIBLE);
						fetchData();
						break;
					case R.id.drawer_items_4:
						//只看妹子
						paramsMap.put("gender", 2);
						loading_layout.setVisibility(View.VISIBLE);
						fetchData();
						break;
					case R.id.drawer_items_5:
						//只看汉纸
						paramsMap.put("gender", 1);
						loading_layout.setVisibility(View.VISIBLE);
						fetchData();
						break;
					case R.id.drawer_items_6:
						//全部
						loading_layout.setVisibility(View.VISIBLE);
						fetchData();
						break;
					default:
				}
				// Every selection, including an id not listed above, closes the drawer.
				mDrawerLayout.closeDrawer(drawer);
			}
		});
	}

	public void fetchData() {
		// Resetting to page 1 makes the next successful response replace the current rows.
		currentPage = 1;
		dateIndex();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.createDate:
				DatePageManager.startDatePunishActForResult(this);
				mDrawerLayout.closeDrawer(drawer);
				break;
			case R.id.myDate:
				//我发起的约伴
				DatePageManager.startDateRequestAct(this);
				mDrawerLayout.closeDrawer(drawer);
				break;
			case R.id.myJionInDate:
				//我参与的约伴
				DatePageManager.startDateMyJionAct(this);
				mDrawerLayout.closeDrawer(drawer);
				break;
			// Tapping the empty or error placeholder retries from page 1.
			case R.id.loaded_layout:
			case R.id.loaded_textview:
				loading_layout.setVisibility(View.VISIBLE);
				loaded_layout.setVisibility(View.GONE);
				fetchData();
				break;
		}
	}

	@Override
	public void onRefresh() {
		fetchData();
	}

	@Override
	public void onLoadMore() {
		// Requests currentPage, which the last success has already moved past the page on screen.
		dateIndex();
	}

	private void loadRefreshComplete() {
		mListView.onRefreshComplete();
		mListView.onLoadMoreComplete();
	}

	private void setListViewAttr(EngagementListResponse response) {
		// With no next page, load-more is switched off; otherwise this activity is registered
		// again as the load listener after every successful response.
		if (!response.isHasNext()) {
			mListView.setCanLoadMore(false);
		} else {
			mListView.setOnLoadListener(this);
		}
	}

	@Override
	public void initTitleBar() {
		setTitle("约伴");

		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightTextCompoundDrawables(res.getDrawable(R.drawable.ic_meet_menu), null, null, null);
		// The drawer menu button stays hidden until MyLocationListener receives a fix.
		setRightTextVisible(View.GONE);
	}

	@Override
	public void onRightClick() {
		if (mDrawerLayout.isDrawerOpen(drawer)) {
			mDrawerLayout.closeDrawer(drawer);
		} else {
			mDrawerLayout.openDrawer(drawer);
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null location only shows a toast; the client keeps running and nothing is fetched.
			if (location != null) {
				bdlocation = location;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				locationFinish = true;
				stopLocation();
				// Checking "all" fires the RadioGroup listener, which clears paramsMap and calls
				// fetchData. RadioGroup only reports a change, so nothing is fetched if the item
				// was already checked.
				RadioButton button = (RadioButton) findViewById(R.id.drawer_items_6);
				button.setChecked(true);
				setRightTextVisible(View.VISIBLE);
			} else {
				showShortToast(R.string.toast_no_location);
			}
		}
	}

	BDLocation bdlocation;
	LocationClient mLocationClient = null;
	BDLocationListener myListener = new MyLocationListener();

	private void initLocationClient() {
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		// Address and device direction are requested with each fix, but only latitude and
		// longitude are read here.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);        //注册监听函数
	}

	@Override
	protected void onStart() {
		// On first launch onCreate has already started the client, so this only repeats
		// requestLocation; afterwards it resumes locating only if no fix arrived before onStop
		// stopped the client.
		if (!locationFinish) {
			startLocation();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		stopLocation();
		super.onStop();
	}

	private void startLocation() {
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
		}
	}

	private void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	private void dateIndex() {
		// The page is captured so a stale success is dropped: page 2 is in flight, the user
		// refreshes so currentPage becomes 1, and when the page-2 reply arrives page !=
		// currentPage and it is ignored.
		final int page = currentPage;
		DateApi.dateIndex(longitude, latitude, paramsMap, page, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				if (page != currentPage) {
					return;
				}
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				// For the first page, old rows are cleared before new ones are appended, so a
				// refresh replaces the list instead of duplicating it.
				if (currentPage == 1 && list != null && list.size() > 0) {
					list.clear();
					dateAdapter.notifyDataSetChanged();
				}
				// Advanced even when the reply carries no rows.
				currentPage++;
				EngagementListResponse response = (EngagementListResponse) data;
				List<EngagementEntity> moreList = response.getRows();
				if (moreList != null && moreList.size() > 0) {
					if (list == null) {
						list = new ArrayList<>();
					}
					list.addAll(moreList);
				}
				setListViewAttr(response);
				// setList hands the adapter the list, which may have just been created; if the
				// list is still empty the no-data placeholder is shown instead.
				if (list != null && list.size() > 0) {
					dateAdapter.setList(list);
					loaded_layout.setVisibility(View.GONE);
				} else {
					loaded_layout.setVisibility(View.VISIBLE);
					loaded_textview.setText(getResources().getString(R.string.search_no_data));
				}
			}

			@Override
			public void onFailure(String message, Exception e) {
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(message);
				// The error placeholder appears only over a null or empty list; rows already
				// loaded stay on screen. Unlike onSuccess, failures are not checked against the
				// current page.
				if ((list != null && list.size() == 0) || list == null) {
					loaded_layout.setVisibility(View.VISIBLE);
					loaded_textview.setText(getResources().getString(R.string.loaderror));
				}
			}

			@Override
			public void onError(String msg, Exception e) {
				loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(msg);
				if ((list != null && list.size() == 0) || list == null) {
					loaded_layout.setVisibility(View.VISIBLE);
					loaded_textview.setText(getResources().getString(R.string.loaderror));
				}
			}

			@Override
			public void onProgress(int progress, int max) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// A new engagement is inserted at position 0 so it shows first. If nothing has
				// loaded yet, the list is created and given to the adapter before the insert.
				case 101: {
					if (data != null) {
						EngagementEntity engagementEntity = (EngagementEntity) data.getSerializableExtra("obj");
						if (engagementEntity != null) {
							loaded_layout.setVisibility(View.GONE);
							if (list == null) {
								list = new ArrayList<>();
								dateAdapter.setList(list);
							}
							list.add(0, engagementEntity);
							dateAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
				// Each cancelled entry is located with indexOf, which uses
				// EngagementEntity.equals; entries not found are skipped, and nothing happens
				// while no list has loaded.
				case 100: {
					if (data != null) {
						CanceledList canceledList = (CanceledList) data.getSerializableExtra("obj");
						if (canceledList != null && list != null) {
							for (EngagementEntity engagementEntity : canceledList.cancleList) {
								int index = list.indexOf(engagementEntity);
								if (index != -1) {
									list.remove(index);
								}
							}
							dateAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		}
	}
}
