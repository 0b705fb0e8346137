/*
 * Lists nearby users met by location and lets the user filter, page through and open them.
 * onCreate binds views and starts a Baidu LocationClient. The first non-null fix stores the
 * coordinates and stops location, then posts them through addMeet, whose response fills the first
 * page; getMeet then fetches one user for the header image. Later loads go through loadMeetList
 * using the shared currentPage counter, list and paramsMap filter. Drawer radio items replace the
 * filter and reload page 1, and closing the drawer fetches a new header user.
 */
package com.cydelin.android.meet.ui;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.meet.MeetPageManager;
import com.cydelin.android.meet.adapter.MeetAdapter;
import com.cydelin.android.meet.entity.MeetInfo;
import com.cydelin.android.meet.http.MeetApi;
import com.cydelin.android.meet.http.bean.MeetListResponse;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.utils.pulltofresh.TextProgressListView;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextProgressListView.OnRefreshListener, TextProgressListView.OnLoadMoreListener{
	/**
	 * Next page to request. fetchData resets it to 1, and every successful list or addMeet
	 * response increments it.
	 */
	private int currentPage = 1;
	private LinearLayout drawer;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private TextProgressListView mListView;
	/**
	 * Null until the first non-empty page arrives; the adapter is created with this null value and
	 * receives the list later through setList.
	 */
	private ArrayList<MeetInfo> list;
	private MeetAdapter meetAdapter;
	private RadioGroup items;
	/**
	 * Filter sent with every list request; it holds at most one entry because the drawer handler
	 * clears it first.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	private LinearLayout loading_layout;
    private LinearLayout loaded_layout;
    private TextView loaded_textview;
	private ImageView headerPic;
	
	/**
	 * These stay 0.0 until the first fix, so a refresh before then sends zero coordinates.
	 */
	private double latitude,longitude;
	/**
	 * Assigned on every callback, including a null one, so onStart keeps retrying location until a
	 * real fix is held.
	 */
	private BDLocation mBDlocation;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.meet_list);
		initView();
		initLocationClient();
		startLocation();
	}
	
	private void initView(){
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		mListView = (TextProgressListView)findViewById(R.id.mlistview);
		items = (RadioGroup)findViewById(R.id.drawer_items);
		drawer = (LinearLayout)findViewById(R.id.drawer);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		loaded_layout = (LinearLayout) findViewById(R.id.loaded_layout);
		loaded_layout.setVisibility(View.GONE);
		loaded_layout.setOnClickListener(this);
		loaded_textview = (TextView) findViewById(R.id.loaded_textview);
		loaded_textview.setOnClickListener(this);
		headerPic = (ImageView)findViewById(R.id.headPic);
		meetAdapter = new MeetAdapter(this, list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(meetAdapter);
        mListView.setCanRefresh(true);
        mListView.setOnRefreshListener(this);
		mDrawerToggle = new ActionBarDrawerToggle(
				this,
				mDrawerLayout,
				R.drawable.ic_meet_menu,
				-1,
				-1){
			@Override
	        public void onDrawerClosed(View view) {
				// Every drawer close, including the one after picking a filter, reloads the header
				// user.
				getMeet();
	        }

	        @Override
	        public void onDrawerOpened(View drawerView) {
	        }
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		items.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing first makes the filters exclusive. Items 1 to 5 each put one key, item
				// 6 requests with no filter, and item 7 calls clearMeet and finishes without
				// waiting for it.
				paramsMap.clear();
				switch (checkedId) {
				case R.id.drawer_items_1:
					paramsMap.put("days", 3);
					loading_layout.setVisibility(View.VISIBLE);
					fetchData();
					break;
				case R.id.drawer_items_2:
					paramsMap.put("distance", 300);
					loading_layout.setVisibility(View.VISIBLE);
					fetchData();
					break;
				case R.id.drawer_items_3:
					paramsMap.put("isFriend", true);
					loading_layout.setVisibility(View.VISIBLE);
					fetchData();
					break;
				case R.id.drawer_items_4:
					paramsMap.put("gender", 2);
					loading_layout.setVisibility(View.VISIBLE);
					fetchData();
					break;
				case R.id.drawer_items_5:
					paramsMap.put("gender", 1);
					loading_layout.setVisibility(View.VISIBLE);
					fetchData();
					break;
				case R.id.drawer_items_6:
					loading_layout.setVisibility(View.VISIBLE);
					fetchData();
					break;
				case R.id.drawer_items_7:
					clearMeet();
					finish();
					break;

				default:
					break;
				}
				// This runs for every item, so onDrawerClosed follows and calls getMeet.
				mDrawerLayout.closeDrawer(drawer);
			}
		});
	}
	
	public void fetchData() {
		// Restarting at page 1 makes the next successful response replace the list instead of
		// appending to it.
		currentPage = 1;
		loadMeetList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headPic:
			// The tag is set only after getMeet has succeeded, so taps before that do nothing.
			if(headerPic.getTag()!=null){
				MeetInfo meetInfo = (MeetInfo) headerPic.getTag();
				MeetPageManager.startMeetDetailAct(this, meetInfo);
			}
			break;
		//重新获取数据
        case R.id.loaded_layout:
        case R.id.loaded_textview:
            // A retry shows the spinner and hides the empty/error panel before reloading from page
            // 1.
            loading_layout.setVisibility(View.VISIBLE);
            loaded_layout.setVisibility(View.GONE);
            fetchData();
            break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MeetInfo meetInfo = (MeetInfo)parent.getItemAtPosition(position);
		if(meetInfo!=null){
			MeetPageManager.startMeetDetailAct(this, meetInfo);
		}
	}
	
	@Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onLoadMore() {
        // Load more does not reset currentPage, so it asks for the page after the last one
        // received, e.g. page 2 after the first successful load.
        loadMeetList();
    }
	
	private void loadMeetList() {
		MeetApi.loadMeetList(longitude,latitude,paramsMap,currentPage,new ClientCallback() {

            @Override
            public void onSuccess(Object data) {
            	// Both the refresh and load-more indicators are finished, whichever one started
            	// the request.
            	loadRefreshComplete();
            	loading_layout.setVisibility(View.GONE);
				// On page 1 old rows are dropped so the response replaces them; later pages
				// append.
				if(currentPage==1 && list !=null&&list.size()>0){
					list.clear();
				}
				// The counter is incremented before the rows are checked, so an empty page still
				// advances it.
				currentPage++;
				MeetListResponse meetResponse = (MeetListResponse) data;
				List<MeetInfo> moreList = meetResponse.getRows();
				if(moreList!=null && moreList.size()>0){
					// The list is created only when rows arrive; with an empty first result it
					// stays null and the adapter is left untouched.
					if(list==null) list = new ArrayList<MeetInfo>();
					list.addAll(moreList);
				}
				setListViewAttr(meetResponse);
				if(list != null && list.size()>0){
					meetAdapter.setList(list);
					loaded_layout.setVisibility(View.GONE);
				}else{
					// The adapter is updated even when empty so cleared rows disappear, and the
					// no-data panel is shown.
					if(list != null) meetAdapter.setList(list);
					loaded_layout.setVisibility(View.VISIBLE);
		            loaded_textview.setText(getResources().getString(R.string.search_no_data));
				}
            }

            @Override
            public void onFailure(String message, Exception e) {
            	loadRefreshComplete();
            	loading_layout.setVisibility(View.GONE);
            	showShortToast(message);
            	// The error panel appears only when there is nothing to show; existing rows stay
            	// and only the toast reports the failure.
            	if ((list != null && list.size() == 0) || list==null) {
                    loaded_layout.setVisibility(View.VISIBLE);
                    loaded_textview.setText(getResources().getString(R.string.loaderror));
                }
            }

            @Override
            public void onError(String message, Exception e) {
            	loadRefreshComplete();
            	loading_layout.setVisibility(View.GONE);
            	showShortToast(message);
            	if ((list != null && list.size() == 0) || list==null) {
                    loaded_layout.setVisibility(View.VISIBLE);
                    loaded_textview.setText(getResources().getString(R.string.loaderror));
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });
	}
	
	private void loadRefreshComplete() {
		mListView.onRefreshComplete();
		mListView.onLoadMoreComplete();
	}
	
	private void setListViewAttr(MeetListResponse meetResponse) {
		// Without a next page, load-more is switched off; with one, this activity is registered as
		// the load listener.
		final boolean canLoadMore = meetResponse.isHasNext();
        if (!canLoadMore) {
            mListView.setCanLoadMore(false);
        }else {
            mListView.setOnLoadListener(this);
        }
	}

	@Override
	public void initTitleBar() {
		setTitle("偶遇");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightTextCompoundDrawables(res.getDrawable(R.drawable.ic_meet_menu), null, null, null);
		// The menu button stays hidden until onReceiveLocation makes it visible after the first
		// fix.
		setRightTextVisible(View.GONE);
	}

	@Override
	public void onRightClick() {
		// Toggles the side drawer that holds the filter items.
		if (mDrawerLayout.isDrawerOpen(drawer)) {
            mDrawerLayout.closeDrawer(drawer);
        } else {
            mDrawerLayout.openDrawer(drawer);
        }
	}
	
	private void initLocationClient() {
        // 初始化Loc Client
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式，包括高精度，低功耗，仅设备三种模式
        option.setCoorType("bd09ll");// 设置返回的位置坐标类型是经纬度，默认gcj02
        option.setIsNeedAddress(true);// 设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
        // The listener is registered before startLocation runs in onCreate, so the first fix
        // reaches MyLocationListener.
        mLocationClient.registerLocationListener(myListener);// 定位监听函数
    }
	
	@Override
    protected void onStart() {
        super.onStart();
        // onCreate already starts location. This repeat covers returning to the screen before any
        // fix, and startLocation skips start() when the client is already running.
        if (mBDlocation == null) {
            startLocation();
        }
    }
	
	@Override
	protected void onStop() {
		// Location updates stop when the screen is no longer visible; onStart restarts them
		// while no fix has arrived.
		stopLocation();
		super.onStop();
	}
	
	/**
     * 开始定位
     */
    private void startLocation() {
        if (mLocationClient != null) {
            // start() is called only when the client is idle, but a fix is requested on every
            // call.
            if(!mLocationClient.isStarted()){
                mLocationClient.start();
            }
            mLocationClient.requestLocation();
        }
    }

    /**
     * 关闭定位
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            if(mLocationClient.isStarted()){
                mLocationClient.stop();
            }
        }
    }
    
    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            mBDlocation = location;
            if (null != location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Location stops after the first usable fix, the position is posted once through
                // addMeet, and the menu button becomes usable.
                stopLocation();
                addMeet();
                setRightTextVisible(View.VISIBLE);
            }else{
                showShortToast(R.string.toast_no_location);
            }
        }
    }
    
    private void addMeet() {
    	// Posts the current position, and the response is handled like a list page. getMeet
    	// follows in every outcome, so the header image is filled whether or not the list loaded.
    	MeetApi.addMeet(longitude,latitude,new ClientCallback() {

            @Override
            public void onSuccess(Object data) {
            	loadRefreshComplete();
            	loading_layout.setVisibility(View.GONE);
				if(currentPage==1 && list !=null&&list.size()>0){
					list.clear();
				}
				// After a first success this makes the counter 2, so the first load-more asks for
				// page 2.
				currentPage++;
				MeetListResponse meetResponse = (MeetListResponse) data;
				List<MeetInfo> moreList = meetResponse.getRows();
				if(moreList!=null && moreList.size()>0){
					if(list==null) list = new ArrayList<MeetInfo>();
					list.addAll(moreList);
				}
				setListViewAttr(meetResponse);
				if(list != null && list.size()>0){
					meetAdapter.setList(list);
					loaded_layout.setVisibility(View.GONE);
				}else{
					if(list != null) meetAdapter.setList(list);
					loaded_layout.setVisibility(View.VISIBLE);
		            loaded_textview.setText(getResources().getString(R.string.search_no_data));
				}
				getMeet();
            }

            @Override
            public void onFailure(String message, Exception e) {
            	loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(message);
				if ((list != null && list.size() == 0) || list==null) {
					loaded_layout.setVisibility(View.VISIBLE);
					loaded_textview.setText(getResources().getString(R.string.loaderror));
				}
				getMeet();
            }

            @Override
            public void onError(String message, Exception e) {
            	loadRefreshComplete();
				loading_layout.setVisibility(View.GONE);
				showShortToast(message);
				if ((list != null && list.size() == 0) || list==null) {
					loaded_layout.setVisibility(View.VISIBLE);
					loaded_textview.setText(getResources().getString(R.string.loaderror));
				}
				getMeet();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });
	}
    
    private void getMeet(){
    	// Fetches one user for the header image using the last stored coordinates.
    	MeetApi.getMeet(longitude, latitude, new ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				MeetInfo meetInfo = (MeetInfo)data;
				if(meetInfo!=null){
					// The click listener and the MeetInfo tag are set together so onClick can open
					// the detail screen; failures leave the header as it was.
					headerPic.setOnClickListener(MeetListActivity.this);
					UrlImageManeger.loadImg(headerPic, GGApplication.getInstance().getImageUrl(meetInfo.userPhoto), R.drawable.touxiang);
					headerPic.setTag(meetInfo);
				}
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			
			@Override
			public void onFailure(String message, Exception e) {
			}
			
			@Override
			public void onError(String message, Exception e) {
			}
		});
    }
    
    private void clearMeet(){
    	// Every callback ignores its outcome; the caller finishes the activity right after this
    	// request is issued.
    	MeetApi.clearMeet(new ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			
			@Override
			public void onFailure(String message, Exception e) {
			}
			
			@Override
			public void onError(String message, Exception e) {
			}
		});
    }
}
