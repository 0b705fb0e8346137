/*
 * Shows a map centred on the device's first location fix and lets the user pick a place, which the
 * send button returns to the caller as an MLocation in the "obj" extra. Reverse geocodes start on
 * the first fix, on the my-location button and whenever the map stops moving. Each result fills
 * the header row with the centre address and the list with nearby places. mLocation holds the
 * place that send returns; tapping a nearby place or the header points it there and moves the
 * selection marker and the map. selectedPoi, read by the inner adapter, marks which row shows the
 * check image.
 */
package com.cydelin.android.ge.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.MLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectActivity extends BaseActivity implements
		BDLocationListener, OnGetGeoCoderResultListener,
		BaiduMap.OnMapStatusChangeListener {
	public static final int REQUESTCODE = 100;

	MapView mMapView = null;
	BaiduMap mBaiduMap = null;
	LocationClient mLocClient;
	GeoCoder mSearch = null; // 搜索模块
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set just before the map is moved to a tapped nearby place and cleared by the next
	 * onMapStatusChangeFinish, so that one move does not start a reverse geocode that would
	 * replace the list.
	 */
	boolean skipNextStatusChange = false;

	// UI相关
	ImageView myLocationImg;
	ImageView centerLocationImg;
	TextView centerAddressText; 
	ImageView centerSelectedImg;
	LinearLayout centerPoiItem;
	PoiAdapter adapter;
	ListView mListView;
	Marker myMarker;
	Marker selectMarker;
	ProgressBar progressbar;

	/**
	 * Place returned by the send button; set on the first fix, then pointed at a tapped row or the
	 * header's tag, and its fields are overwritten by each successful reverse geocode.
	 */
	public MLocation mLocation;
	/**
	 * Device position from the first fix, kept as a separate object so that writes to mLocation
	 * never change it.
	 */
	public MLocation myLocation;
	/**
	 * Nearby places from the latest reverse geocode; the adapter is given this same list, which is
	 * cleared and refilled in place.
	 */
	ArrayList<MLocation> list = new ArrayList<MLocation>();
	BitmapDescriptor myLocationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location);
	BitmapDescriptor selectedLocationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_location);

	/**
	 * Index into list of the row that shows the check image; -1 means no row is checked and the
	 * header item is the selection instead.
	 */
	int selectedPoi = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_location_select);
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes are requested every 1000 ms, with address text and bd09ll coordinates, but
		// onReceiveLocation acts only on the first one.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		myLocationImg = (ImageView) findViewById(R.id.mylocation);
		centerLocationImg = (ImageView) findViewById(R.id.centerlocation);
		centerLocationImg.setVisibility(View.GONE);
		// The header row reuses the list item layout and stays hidden until the first fix fills it
		// in.
		centerPoiItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.act_location_select_item, null);
		centerAddressText = (TextView) centerPoiItem.findViewById(R.id.address);
		centerSelectedImg = (ImageView) centerPoiItem.findViewById(R.id.selected);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		centerPoiItem.setVisibility(View.GONE);
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.addHeaderView(centerPoiItem);
		adapter = new PoiAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes ListView position 0, so row positions are one ahead of list
				// indices: tapping the first place gives position 1 and selectedPoi 0.
				selectedPoi = position - 1;
				adapter.notifyDataSetChanged();
				centerSelectedImg.setVisibility(View.GONE);
				
				// Read through the ListView, which accounts for the header, so position 1 returns
				// list item 0.
				mLocation = (MLocation) parent.getItemAtPosition(position);
				LatLng point = new LatLng(Double.valueOf(mLocation.latitude), Double.valueOf(mLocation.longitude));
				selectMarker.setPosition(point);
				// Set before the move so that the status-change callback skips its geocode and the
				// tapped row stays in the list.
				skipNextStatusChange = true;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			}
		});
		
		centerPoiItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the object set by the first fix or by the latest geocode; while it is
				// null the tap does nothing.
				mLocation = (MLocation) centerPoiItem.getTag();
				if (mLocation != null) {
					centerSelectedImg.setVisibility(View.VISIBLE);
					selectedPoi = -1;
					adapter.notifyDataSetChanged();
					LatLng point = new LatLng(Double.valueOf(mLocation.latitude), Double.valueOf(mLocation.longitude));
					selectMarker.setPosition(point);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
				}
			}
		});
		
		myLocationImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// myLocation and selectMarker are both created on the first fix, so this guard
				// also keeps the marker call from failing before then.
				if (myLocation != null) {
					LatLng point = new LatLng(Double.valueOf(myLocation.latitude), Double.valueOf(myLocation.longitude));
					selectMarker.setPosition(point);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
					progressbar.setVisibility(View.VISIBLE);
					// Geocodes the device position directly, which refreshes the header address
					// and the nearby list for it.
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
				}
			}
		});
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mMapView.onDestroy();
		// Cleared after its own destroy so that a location callback arriving later returns early
		// in onReceiveLocation.
		mMapView = null;
		myLocationBitmap.recycle();
		selectedLocationBitmap.recycle();
		super.onDestroy();
	}

	@Override
	public void initTitleBar() {
		setTitle("位置");
		mLeftText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightText("发送");
		// Send stays hidden until the first fix or a successful geocode shows it.
		setRightTextVisible(View.GONE);
		setRightTextColor(res.getColor(R.color.color_blue));
	}

	@Override
	public void onRightClick() {
		// Returns mLocation with RESULT_OK; while it is still null a toast is shown instead and
		// the activity stays open.
		if (mLocation != null) {
			Intent intent = new Intent();
			intent.putExtra("obj", mLocation);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			showShortToast(R.string.toast_no_location);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		progressbar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// On failure the send button and the list are hidden, and mLocation keeps its previous
		// values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			setRightTextVisible(View.GONE);
			mListView.setVisibility(View.GONE);
			showShortToast(R.string.toast_no_location);
			return;
		}
		
		centerAddressText.setText(result.getAddress());
		setRightTextVisible(View.VISIBLE);
		centerSelectedImg.setVisibility(View.VISIBLE);
		// A new result makes the header the selection again and clears any row check.
		selectedPoi = -1;
		
		// Writes into the object mLocation already holds rather than a new one, and that object
		// then becomes the header's tag.
		mLocation.latitude = String.valueOf(result.getLocation().latitude);
		mLocation.longitude = String.valueOf(result.getLocation().longitude);
		mLocation.address = result.getAddress();
		centerPoiItem.setTag(mLocation);
		selectMarker.setPosition(result.getLocation());
		
		List<PoiInfo> poiList = result.getPoiList();
		// Cleared even when the result has no places, leaving only the header.
		list.clear();
		if (poiList != null && poiList.size() > 0) {
			for (PoiInfo poiInfo : poiList) {
				MLocation mlocation = new MLocation();
				mlocation.latitude = String.valueOf(poiInfo.location.latitude);
				mlocation.longitude = String.valueOf(poiInfo.location.longitude);
				mlocation.address = poiInfo.address;
				mlocation.name = poiInfo.name;
				list.add(mlocation);
			}
		}
		adapter.setList(list);
	}

	/**
	 * 获取当前定位结果
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mMapView == null)
			return;
		
		// Only the first fix is used; the later ones, arriving every second, fall through.
		if (isFirstLoc) {
			isFirstLoc = false;
			// Registered only once the first fix arrives, so map moves before it start no geocode.
			mBaiduMap.setOnMapStatusChangeListener(this);
			
			myLocation = new MLocation();
			myLocation.latitude = String.valueOf(location.getLatitude());
			myLocation.longitude = String.valueOf(location.getLongitude());
			myLocation.address = location.getAddrStr();
			
			// A second object with the same values, so later writes to mLocation leave myLocation
			// unchanged.
			mLocation = new MLocation();
			mLocation.latitude = String.valueOf(location.getLatitude());
			mLocation.longitude = String.valueOf(location.getLongitude());
			mLocation.address = location.getAddrStr();
			
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			// Centres on the fix first, then zooms to level 18.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
			
			setRightTextVisible(View.VISIBLE);
			myLocationImg.setVisibility(View.VISIBLE);
			centerLocationImg.setVisibility(View.VISIBLE);
        	// Both markers start on the fix; the selection marker is then moved by taps and
        	// geocode results.
        	initMyLocOverlay(ll, ll);
			
			centerPoiItem.setVisibility(View.VISIBLE);
			centerAddressText.setText(mLocation.address);
			centerSelectedImg.setVisibility(View.VISIBLE);
			centerPoiItem.setTag(mLocation);
			progressbar.setVisibility(View.VISIBLE);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLocationImg.getLayoutParams();
			// Top margin is half the map height less the centre icon height and half the
			// my-location icon height; e.g. an 800 px map, a 60 px centre icon and a 40 px
			// my-location icon give 400 - 60 - 20 = 320.
			params.topMargin = mMapView.getHeight() / 2 
					- res.getDrawable(R.drawable.ic_center_location).getIntrinsicHeight()
					- res.getDrawable(R.drawable.ic_my_location).getIntrinsicHeight() / 2;
			centerLocationImg.setLayoutParams(params);
		}
	}

	/**
	 * 初始化标记
	 * @param myLoc	自己位置
	 * @param selectLoc	选中位置
	 */
    private void initMyLocOverlay(LatLng myLoc, LatLng selectLoc) {
    	// The device marker has zIndex 9, above the selection marker's 8, so it is drawn on top
    	// while both sit on one point.
    	OverlayOptions ooMy = new MarkerOptions().position(myLoc).icon(myLocationBitmap).zIndex(9).draggable(false);
    	myMarker = (Marker) mBaiduMap.addOverlay(ooMy);
    	OverlayOptions ooSelect = new MarkerOptions().position(selectLoc).icon(selectedLocationBitmap).zIndex(8).draggable(false);
    	selectMarker = (Marker) mBaiduMap.addOverlay(ooSelect);
    }

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Every pan or zoom, other than the move made by tapping a nearby place, ends with a
		// reverse geocode of the new map centre. The list stays hidden until the result arrives.
		if (skipNextStatusChange) {
			skipNextStatusChange = false;
			return;
		}
		LatLng ptCenter = new LatLng(status.target.latitude, status.target.longitude);
		progressbar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
	
	class PoiAdapter extends SBaseAdapter<MLocation> {

		public PoiAdapter(Activity context, ArrayList<MLocation> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Rows are reused through the ViewHolder tag, so findViewById runs only once per
			// inflated row.
			ViewHolder h = null;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = mInflater.inflate(R.layout.act_location_select_item, null);
				h.name = (TextView) convertView.findViewById(R.id.name);
				h.address = (TextView) convertView.findViewById(R.id.address);
				h.selected = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			MLocation mLocation = list.get(position);
			h.name.setText(mLocation.name);
			h.address.setText(mLocation.address);
			
			// position here excludes the header, matching selectedPoi, which the click handler
			// sets to the ListView position minus one.
			if (selectedPoi == position) {
				h.selected.setVisibility(View.VISIBLE);
			} else {
				h.selected.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView name;
			TextView address;
			ImageView selected;
		}
	}
}
