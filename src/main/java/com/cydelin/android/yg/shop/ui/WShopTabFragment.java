/*
 * Shows one list of shops, chosen by the type in its arguments: shops around the user's location
 * (0) or followed shops (1). On creation it shows the rows cached from the last first-page load,
 * then starts a location request; the location callback stores coordinates and calls fetchData,
 * which asks the server for the current page. Page 1 replaces the list and rewrites the cache,
 * while later pages append to it. Pull-down refresh resets to page 1 and locates again, pull-up
 * load-more asks for the next page, and a failed load-more steps the page number back. Followed
 * results are also saved one by one into the local shop database.
 */
package com.cydelin.android.yg.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.http.bean.WShopListResponse;
import com.cydelin.android.yg.shop.adapter.WShopListAdapter;
import com.cydelin.android.yg.utils.MapUtils;

import in.srain.cube.views.ptr.ListViewFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.RefreshLoadHandler;

import java.util.ArrayList;
import java.util.List;

public class WShopTabFragment extends BaseFragment implements RefreshLoadHandler, AdapterView.OnItemClickListener ,View.OnClickListener{

	public static final int TYPE_SURROUND = 0;
	public static final int TYPE_ATTENTION = 1;

	
	//dao
	private MDao mDao;
	/**
	 * 1-based page number of the latest request, raised before a load-more and lowered again when
	 * that request fails.
	 */
	private int currentPage = 1;
	private WShopListAdapter mAdapter;

	//数据相关
	private int total;
	/**
	 * Number of rows held after the last successful load, compared with total to decide whether
	 * more pages exist.
	 */
	private int position;

	private ListView mListView;

	private TextView tvEmpty;
	//下拉刷新
	private ListViewFrameLayout mListViewFrameLayout;

	//头部
	private RelativeLayout headerLayout;
	private LinearLayout loading_layout;

	/**
	 * The same list object is handed to the adapter, and refreshShopList and the load callbacks
	 * replace or extend it.
	 */
	private ArrayList<WShopListEntity> list = new ArrayList<WShopListEntity>();
	// 定位
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private BDLocation mBDlocation ;
	
	
	/**
	 * TYPE_SURROUND or TYPE_ATTENTION, fixed in onCreate and used by fetchData, onLoadMore,
	 * refreshShopList, addAttetion and addSide.
	 */
	private int type;
	
	/**
	 * Stores the type under the key "orderBy", which onCreate reads back; a fragment with no
	 * arguments falls back to the surround type.
	 */
	public static WShopTabFragment newInstance(int orderBy) {
		WShopTabFragment fragment = new WShopTabFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("orderBy", orderBy);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			type = getArguments().getInt("orderBy");
		}else{
			type = WShopTabFragment.TYPE_SURROUND;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_micro_list, container, false);
		mDao = new MDao(getActivity());
		initView();
		// Cached rows are shown first so the list is not blank while locating; initLocationClient
		// must come before startLocation, which does nothing while the client is null.
		refreshShopList();
		// 定位
		initLocationClient();
		startLocation();
		return rootView;
	}

	/**
	 * A surround entry stashed in WShopFragment is merged into the list before the normal resume
	 * steps run.
	 */
	@Override
	public void onResume() {
		// 用暂存的周边微商实体更新列表
		addSide(WShopFragment.getCurrentSideEntity());
		super.onResume();
	}

	private void initView() {
		// Inflated with no parent, this header holds the loading and empty-state views, so they
		// appear as the first row of the list.
		headerLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_layout_header, null);
		
		//下拉刷新
		mListViewFrameLayout = (ListViewFrameLayout)rootView.findViewById(R.id.ptr_frame);
		mListViewFrameLayout.setPtrHandler(this);
		mListViewFrameLayout.setLastUpdateTimeRelateObject(this);


		mListView = (ListView)rootView.findViewById(R.id.mListView);
		// list is still empty at this point, so the adapter starts empty. refreshShopList supplies
		// the cached rows afterwards.
		mAdapter = new WShopListAdapter(getActivity(), list, type);

		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		mListView.addHeaderView(headerLayout); // 设置loading view
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		loading_layout = (LinearLayout) headerLayout.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.VISIBLE);

		tvEmpty = (TextView) headerLayout.findViewById(R.id.tvEmpty);
		tvEmpty.setVisibility(View.GONE);
	}

	 @Override
	public void fetchData() {
		 // Called from the location callback once coordinates are stored, so each fetch uses the
		 // most recent saved position.
		 if (type == WShopTabFragment.TYPE_SURROUND) {
			loadSideList();
		} else {
			loadFollowedList();
		}
	}

	@Override
	 public void initTitle() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println(list.toString());
	}

	/**
	 * 把新关注的微商加到关注列表最前面
	 * 
	 * @param entity
	 */
	public void addAttetion(WShopListEntity entity) {
		// Only the followed tab acts. A shop already in the list, matched with equals, is moved to
		// the front rather than shown twice: with [A, B, C] and entity B the list becomes [B, A,
		// C]. The pending entry is cleared even when it was null.
		if (type == WShopTabFragment.TYPE_ATTENTION) {
			if (entity != null) {
				if (this.list.contains(entity)) {
					//有就删除，以防止显示同一个店铺两次，下面再次加入list
					this.list.remove(entity);
				}
				list.add(0, entity);
				mAdapter.setList(list);
			}
			WShopFragment.setCurrentAttetionEntity(null);
		}
	}
	
	/**
	 * 用返回的数据更新周边微商列表
	 * 
	 * @param entity
	 */
	public void addSide(WShopListEntity entity) {
		// Only replaces a matching entry in place, for example [A, B, C] with a newer B keeps B at
		// index 1. A shop not already in the list is not added, and the pending entry is cleared
		// either way.
		if (type == WShopTabFragment.TYPE_SURROUND) {
			if (entity != null) {
				if (this.list.contains(entity)) {
					// 有就替换
					int pos = this.list.indexOf(entity);
					this.list.set(pos, entity);
					mAdapter.setList(list);
				}
			}
			WShopFragment.setCurrentSideEntity(null);
		}
	}

	/**
	 * No request is made here directly: the reload happens in fetchData once the location callback
	 * fires.
	 */
	private void onRefresh() {
		this.currentPage = 1;
		startLocation();
	}

	/**
	 * The page is raised before the request; the failure callbacks lower it again if it is still
	 * the latest page.
	 */
	private void onLoadMore() {
		this.currentPage += 1;
		if (type == WShopTabFragment.TYPE_SURROUND) {
			loadSideList();
		} else {
			loadFollowedList();
		}
	}

	@Override
	public void onClick(View v) {
	}

	
	
	
	/**
	 * 加载周边微商列表
	 */
	private void loadSideList() {
		// Captures the page this request asks for. A success reply whose page no longer matches,
		// for example page 2 arriving after a refresh reset to page 1, is dropped.
		final int requestPage = currentPage;
		GGHttpApi.getWShopSideList(GGApplication.getInstance().getLongitude(),
				GGApplication.getInstance().getLatitude(),
				null,
				currentPage, (new ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						// The reply can arrive after the fragment is detached, or after a refresh
						// replaced the page it asked for. Return before touching views or resources.
						if (!isAdded() || requestPage != currentPage) {
							return ;
						}
						loadRefreshComplete();
						loading_layout.setVisibility(View.GONE);
						WShopListResponse resp = (WShopListResponse) data;
						total = resp.getTotal();
						// Only a first page clears old rows and is written to the cache that
						// refreshShopList reads on the next creation.
						if (currentPage == 1) {
							if (list != null && list.size() > 0) {
								list.clear();
							}
							GGApplication.getInstance().saveSideShopListJson(JSON.toJSONString(resp));
						}
						List<WShopListEntity> moreList = resp.getRows();

						if (moreList != null && moreList.size() > 0) {
							if (list == null) {
								list = new ArrayList<WShopListEntity>();
							}
							list.addAll(moreList);
						}

						// With total 45 and 20 rows held, load-more stays on; once 45 rows are
						// held setListViewAttr turns it off.
						if (list != null && list.size() > 0) {
							position = list.size();
							setListViewAttr();
							mAdapter.setList(list);
							tvEmpty.setVisibility(View.GONE);
						} else {
							mAdapter.setList(list);
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText(getResources().getString(R.string.no_data));
						}
					}

					@Override
					public void onProgress(int progress, int max) {

					}

					@Override
					public void onFailure(String reason, Exception e) {
						// Failures are not checked against requestPage for display: they always
						// end the pull indicators and show the reason.
						if (!isAdded()) {
							return ;
						}
						loadRefreshComplete();
						loading_layout.setVisibility(View.GONE);
						((BaseActivity) getActivity())
								.showShortToast(reason);
						// With the failed page 3 still current the page goes back to 2, so the
						// next load-more asks for page 3 again; page 1 is never lowered.
						if (requestPage == currentPage && currentPage > 1) currentPage--;

						// Existing rows stay visible after a failure, and the failure text appears
						// only when there is nothing to show.
						if ((list != null && list.size() == 0)
								|| (list == null)) {
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText(getResources().getString(R.string.load_failed));
						}
					}

					@Override
					public void onError(String reason, Exception e) {
						if (!isAdded()) {
							return ;
						}
						loadRefreshComplete();
						loading_layout.setVisibility(View.GONE);
						((BaseActivity) getActivity())
								.showShortToast(reason);
						if (requestPage == currentPage && currentPage > 1) currentPage--;
						if ((list != null && list.size() == 0)
								|| (list == null)) {
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText(getResources().getString(R.string.load_failed));
						}
					}
				}), getActivity());
	}
	
	/**
	 * 从缓存读取微商列表
	 */
	private void refreshShopList(){
		// An exception while reading or parsing the cache is caught and printed here rather than
		// reaching onCreateView.
		try {
			// The loading header is hidden at once because the cached rows, or the empty text,
			// take its place.
			loading_layout.setVisibility(View.GONE);
			WShopListResponse resp = null;
			String json = "";
			if (type == WShopTabFragment.TYPE_SURROUND) {
				//周边微商列表缓存
				json = GGApplication.getInstance().getSideShopListJson();
			} else {
				//我关注微商列表缓存
				json = GGApplication.getInstance().getFollowedShopListJson();
			}
			if(!StrUtil.isEmpty(json)){
				resp = JSON.parseObject(json, WShopListResponse.class);
			}
			// The field now refers to the list parsed from the cache, which is then handed to the
			// adapter.
			list = (ArrayList<WShopListEntity>) resp.getRows();
			if ((list != null && list.size() == 0)
					|| (list == null)) {
				tvEmpty.setVisibility(View.VISIBLE);
				tvEmpty.setText(getResources().getString(R.string.load_failed));
			}
			mAdapter.setList(list);
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	/**
	 * 加载微商关注列表
	 */
	private void loadFollowedList() {
		final int requestPage = currentPage;
		// Unlike the surround request, this one passes a page size of 20 and no activity.
		GGHttpApi.getWShopFollowedList(GGApplication.getInstance()
				.getLongitude(), GGApplication.getInstance().getLatitude(),
				20, currentPage, (new ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						if (!isAdded() || requestPage != currentPage) {
							return ;
						}
						loadRefreshComplete();
						loading_layout.setVisibility(View.GONE);
						WShopListResponse resp = (WShopListResponse) data;
						total = resp.getTotal();
						if (currentPage == 1) {
							if (list != null && list.size() > 0) {
								list.clear();
							}
							GGApplication.getInstance().saveFollowedShopListJson(JSON.toJSONString(resp));
						}
						List<WShopListEntity> moreList = resp.getRows();

						if (moreList != null && moreList.size() > 0) {
							if (list == null) {
								list = new ArrayList<WShopListEntity>();
							}
							list.addAll(moreList);
						}

						if (list != null && list.size() > 0) {
							// Every row held so far is written, not only the new page: each is
							// merged with any stored record with the same refrenceId and saved
							// back.
							for (int i = 0; i < list.size(); i++) {
								WShopListEntity entity = list.get(i);
								MShop oldMShop = mDao.findMShop(entity.refrenceId);
								MShop mShop = entity.toMShop(oldMShop);
								mDao.saveMShop(mShop);
							}
							
							position = list.size();
							setListViewAttr();
							mAdapter.setList(list);
							tvEmpty.setVisibility(View.GONE);
						} else {
							mAdapter.setList(list);
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText(getResources().getString(R.string.no_data));
						}
					}

					@Override
					public void onProgress(int progress, int max) {

					}

					@Override
					public void onFailure(String reason, Exception e) {
						if (!isAdded()) {
							return ;
						}
						loadRefreshComplete();
						loading_layout.setVisibility(View.GONE);
						((BaseActivity) getActivity())
								.showShortToast(reason);
						if (requestPage == currentPage && currentPage > 1) currentPage--;
						if ((list != null && list.size() == 0)
								|| (list == null)) {
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText(getResources().getString(R.string.load_failed));
						}
					}

					@Override
					public void onError(String reason, Exception e) {
						if (!isAdded()) {
							return ;
						}
						loadRefreshComplete();
						loading_layout.setVisibility(View.GONE);
						((BaseActivity) getActivity())
								.showShortToast(reason);
						// Here the empty-state text is set before the page rollback, but the two
						// steps touch different state, so the result matches the other callbacks.
						if ((list != null && list.size() == 0)
								|| (list == null)) {
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText(getResources().getString(R.string.load_failed));
						}
						if (requestPage == currentPage && currentPage > 1) currentPage--;

					}
				}));
	}

	/**
	 * Ends both the pull-down and the pull-up indicator, since either one may have started the
	 * load.
	 */
	private void loadRefreshComplete() {
		mListViewFrameLayout.refreshComplete();
		mListViewFrameLayout.loadMoreComplete();
	}

	/**
	 * Load-more is on only while fewer rows are held than the server's total; equal counts turn it
	 * off.
	 */
	private void setListViewAttr() {
		if (this.total <= this.position) {
			mListViewFrameLayout.setEnablePullLoadMore(false);
		} else {
			mListViewFrameLayout.setEnablePullLoadMore(true);
		}
	}

/*
 ********************************************************************
 * 以下是刷新和加载更多的方法 
 ********************************************************************
 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Pull-down refresh starts only when the list content cannot scroll any further up.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Both header views are hidden so that only the pull indicator shows while refreshing.
		loading_layout.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		onRefresh();
	}

	@Override
	public void onLoadBegin() {
		onLoadMore();
	}



	/*
	 ********************************************************************
	 * 以下是定位的方法 
	 ********************************************************************
	 */
	/**
	 * 定位
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The new fix is saved only when no coordinates are stored yet, or when it lies more
			// than 5000 from the stored point according to MapUtils.getDistance. A null result
			// clears the stored location and shows a toast. fetchData runs in every case, so the
			// list loads with whatever coordinates are stored.
			mBDlocation = location;
			if (location != null) {
				// 没有旧经纬度就保存新经纬度
				double newLatitude = location.getLatitude();
				double newLongitude = location.getLongitude();
				String oldLatitude = GGApplication.getInstance().getLatitude();
				String oldLongitude = GGApplication.getInstance().getLongitude();
				// Both stored values must be empty to take the first-save branch; otherwise both
				// are parsed as doubles for the distance check.
				if (StrUtil.isEmpty(oldLatitude)
						&& StrUtil.isEmpty(oldLongitude)) {
					GGApplication.getInstance().saveLocation(
							String.valueOf(newLatitude),
							String.valueOf(newLongitude));
				} else {
					// 如果移动超过5公里则更新经纬度，否则保留原来的
					double distance = MapUtils.getDistance(newLatitude,
							newLongitude, Double.parseDouble(oldLatitude),
							Double.parseDouble(oldLongitude));
					if (distance > 5000) {
						GGApplication.getInstance().saveLocation(
								String.valueOf(newLatitude),
								String.valueOf(newLongitude));
					}
				}
			} else {
				GGApplication.getInstance().saveLocation(null, null);
				((BaseActivity) getActivity()).showShortToast(R.string.toast_no_location);
			}
			fetchData();
		}
	}

	private void initLocationClient() {
		// 定位初始化
		mLocationClient = new LocationClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		// Results arrive in MyLocationListener, which triggers the list load.
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		
	}
	
	@Override
	public void onStop() {
		// Location stops whenever the fragment stops; startLocation starts it again on the next
		// refresh because it checks isStarted.
		stopLocation();
		super.onStop();
	}
	
	/*
	 * 启动定位并请求一次定位结果
	 */
	private void startLocation(){
		// Starts the client only if needed, then asks for a single fix, whose result reaches
		// onReceiveLocation.
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
		}
	}

	private void stopLocation() {
		// 如果客户端已开启则关闭百度地图定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}


}
