/*
 * Shows a map centred on the device's first location fix and lets the user choose a spot by
 * panning, then returns it to the caller. LocationClient delivers fixes to onReceiveLocation,
 * which acts only on the first: it places the markers, fills the header row and starts listening
 * for map moves. Each finished pan reverse-geocodes the map centre through GeoCoder.
 * onGetReverseGeoCodeResult then rewrites selectedLocation, moves the centre marker and refills
 * the nearby-place list. selectedLocation is shared with the header row's tag, and the title-bar
 * send action returns it as the "obj" extra.
 */
package com.cydelin.android.gg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cydelin.android.gg.entity.MLocation;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectActivity extends BaseActivity implements BDLocationListener,
        BaiduMap.OnMapStatusChangeListener,
        OnGetGeoCoderResultListener {

    ImageView myLocationButton;
    ImageView centerIcon;

    ListView poiListView;
    LocationAdapter poiAdapter;
    ArrayList<MLocation> poiList = new ArrayList<MLocation>();
    LinearLayout headerView;
    TextView addressText;
    ImageView selectedIcon;

    ProgressBar progressBar;

    /**
     * Both marker bitmaps live for the whole activity and are recycled in onDestroy.
     */
    BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location);
    BitmapDescriptor selectedLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_location);

    Marker userMarker;
    /**
     * Drawn at the chosen point and moved to each reverse-geocoded position, while userMarker
     * stays at the first fix.
     */
    Marker centerMarker;

    /**
     * Reset to -1 after each successful reverse geocode.
     */
    int selectedIndex = -1;
    /**
     * Created on the first fix and then updated in place; the same object is stored as the header
     * row's tag.
     */
    public MLocation selectedLocation;
    public MLocation currentLocation;

    BaiduMap baiduMap = null;
    MapView mapView = null;
    GeoCoder geoCoder = null;
    LocationClient locationClient;

    /**
     * True until the first fix is handled; once it turns false, later fixes are ignored.
     */
    boolean locatedOnce = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_location_select);

        mapView = (MapView) findViewById(R.id.mapView);

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes come in bd09ll, the coordinate type the Baidu map uses, so their values can be
        // turned into map LatLng points directly.
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms. The client keeps running until onDestroy stops it, even
        // though only the first fix is used.
        option.setScanSpan(1000);
        // Needed so getAddrStr supplies the address shown in the header before reverse geocoding
        // answers.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        myLocationButton = (ImageView) findViewById(R.id.mylocation);
        centerIcon = (ImageView) findViewById(R.id.centerlocation);
        // Hidden, like the header row, until the first fix arrives.
        centerIcon.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = (LinearLayout) inflater.inflate(R.layout.act_location_select_item, null);
        addressText = (TextView) headerView.findViewById(R.id.address);
        selectedIcon = (ImageView) headerView.findViewById(R.id.selected);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        headerView.setVisibility(View.GONE);

        poiListView = (ListView) findViewById(R.id.listview);
        // Added before setAdapter. With a header present, ListView positions run one higher than
        // the matching indexes in poiList.
        poiListView.addHeaderView(headerView);

        poiAdapter = new LocationAdapter(this, this, poiList);
        poiListView.setAdapter(poiAdapter);

        poiListView.setOnItemClickListener(new LocationItemClickListener(this));

        headerView.setOnClickListener(new LocationHeaderClickListener(this));

        myLocationButton.setOnClickListener(new LocateClickListener(this));
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopped first so no more fixes arrive while the map is torn down. Setting mapView to
        // null below makes any late callback return early.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);

        geoCoder.destroy();
        mapView.onDestroy();
        mapView = null;
        myLocationIcon.recycle();
        selectedLocationIcon.recycle();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * MapStatusChangeListener method start
     * *****************************************************
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // target is the point at the centre of the map once the pan or zoom has finished.
        final LatLng latLng = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
        // The list is hidden and the progress bar shown until onGetReverseGeoCodeResult answers.
        progressBar.setVisibility(View.VISIBLE);
        poiListView.setVisibility(View.GONE);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    /**
     * MapStatusChangeListener method end
     * *****************************************************
     */

    /**
     * LocationListener method start
     * *****************************************************
     */
    @Override
    public void onReceiveLocation(BDLocation location) {

        // mapView is null once onDestroy has run, so fixes arriving after teardown are dropped.
        if (null == location || mapView == null) {
            return;
        }
        if (locatedOnce) {
            locatedOnce = false;
            // The map-move listener is registered only now, so no map-move reverse geocode can run
            // before selectedLocation exists.
            baiduMap.setOnMapStatusChangeListener(this);
            // currentLocation keeps the first fix. selectedLocation starts equal but is a separate
            // object, so later map moves change only it.
            currentLocation = new MLocation();
            currentLocation.latitude = String.valueOf(location.getLatitude());
            currentLocation.longitude = String.valueOf(location.getLongitude());
            currentLocation.address = location.getAddrStr();

            selectedLocation = new MLocation();
            selectedLocation.latitude = String.valueOf(location.getLatitude());
            selectedLocation.longitude = String.valueOf(location.getLongitude());
            selectedLocation.address = location.getAddrStr();

            LatLng center = new LatLng(location.getLatitude(), location.getLongitude());

            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
            // Two separate updates: first move to the fix, then set zoom level 18.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));

            setTitleRightVisibility(View.VISIBLE);
            myLocationButton.setVisibility(View.VISIBLE);
            centerIcon.setVisibility(View.VISIBLE);

            // Both markers start on the fix; only the centre marker moves afterwards.
            addMarkers(center, center);

            headerView.setVisibility(View.VISIBLE);
            addressText.setText(selectedLocation.address);
            selectedIcon.setVisibility(View.VISIBLE);
            headerView.setTag(selectedLocation);

            progressBar.setVisibility(View.VISIBLE);
            // This first reverse geocode fills the nearby list without waiting for a map move.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerIcon.getLayoutParams();
            // Puts the centre icon's bottom edge at half the map height minus half the my-location
            // icon height. For example, map height 800, centre icon 60 and my-location icon 40
            // give 400 - 60 - 20 = 320.
            params.topMargin = mapView.getHeight() / 2 -
                    ResUtil.getDrawable(R.drawable.ic_center_location).getIntrinsicHeight() -
                    ResUtil.getDrawable(R.drawable.ic_my_location).getIntrinsicHeight() / 2;
            centerIcon.setLayoutParams(params);

        }
    }

    private void addMarkers(LatLng userLatLng, LatLng centerLatLng) {
        MarkerOptions userOptions = new MarkerOptions()
                .position(userLatLng)
                .icon(myLocationIcon)
                .zIndex(9)
                .draggable(false);
        // addOverlay returns an Overlay; it is cast to Marker so its position can be changed
        // later.
        userMarker = (Marker) baiduMap.addOverlay(userOptions);

        MarkerOptions centerOptions = new MarkerOptions()
                .position(centerLatLng)
                .icon(selectedLocationIcon)
                .zIndex(8)
                .draggable(false);

        centerMarker = (Marker) baiduMap.addOverlay(centerOptions);
    }

    @Override
    public void onReceivePoi(BDLocation arg0) {
    }

    /**
     * LocationListener method end
     * ******************************************************
     */

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The loading state is undone before the outcome is checked, so both branches start with
        // the list visible.
        progressBar.setVisibility(View.GONE);
        poiListView.setVisibility(View.VISIBLE);

        // A null result or any error code hides the send action and the list and shows a toast,
        // leaving selectedLocation as it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            setTitleRightVisibility(View.GONE);
            poiListView.setVisibility(View.GONE);
            showToast(R.string.toast_no_location);
        } else {
            addressText.setText(result.getAddress());
            setTitleRightVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.VISIBLE);
            selectedIndex = -1;
            // Writes into the existing selectedLocation rather than a new object, so the header
            // tag and the send action both see the new point.
            selectedLocation.latitude = String.valueOf(result.getLocation().latitude);
            selectedLocation.longitude = String.valueOf(result.getLocation().longitude);
            selectedLocation.address = result.getAddress();
            headerView.setTag(selectedLocation);
            centerMarker.setPosition(result.getLocation());

            List<PoiInfo> poiInfoList = result.getPoiList();
            // Cleared first, so a result with no places leaves the list empty.
            poiList.clear();
            if (poiInfoList != null && poiInfoList.size() > 0) {
                for (PoiInfo poiInfo : poiInfoList) {
                    MLocation info = new MLocation();
                    info.latitude = String.valueOf(poiInfo.location.latitude);
                    info.longitude = String.valueOf(poiInfo.location.longitude);
                    info.address = poiInfo.address;
                    info.name = poiInfo.name;
                    poiList.add(info);
                }
            }
            poiAdapter.setData(poiList);
        }
    }

    @Override
    public void initTitleBar() {
        setTitleText("位置");
        // Sets the back icon on titleLeftView directly, with no other compound drawables.
        titleLeftView.setCompoundDrawablesWithIntrinsicBounds(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
        setTitleRightText("发送");
        // Send stays hidden until a fix and a successful reverse geocode make it visible.
        setTitleRightVisibility(View.GONE);
        setTitleRightTextColor(ResUtil.getColor(R.color.color_blue));
    }

    @Override
    public void onRightAction() {
        // selectedLocation is null only before the first fix has been handled.
        if (selectedLocation != null) {
            Intent intent = new Intent();
            // Returned to the caller under "obj" with RESULT_OK.
            intent.putExtra("obj", selectedLocation);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showToast(R.string.toast_no_location);
        }
    }
}
