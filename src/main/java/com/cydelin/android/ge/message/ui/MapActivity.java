/*
 * Shows one location on a Baidu map as a marker, centred at zoom level 15. onCreate reads
 * "latitude" and "longitude" from the intent and marks that point at once. If either is 0.0, it
 * instead sends the "obj" address string to the GeoCoder, and onGetGeoCodeResult draws the marker
 * when the answer arrives. The MapView and GeoCoder are created in onCreate; the MapView follows
 * the activity's pause, resume and destroy calls, and both are released in onDestroy.
 */
package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.R;

/**
 * 地图显示
 *
 */
public class MapActivity extends BaseActivity implements OnGetGeoCoderResultListener {


    BaiduMap map = null;
    MapView mapView = null;
    GeoCoder geoCoder = null;


    @Override
    public void initTitleBar() {
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
        setTitle("定位中...");
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_map);

        this.mapView = (MapView) this.findViewById(R.id.mapView);
        this.map = this.mapView.getMap();
        this.geoCoder = GeoCoder.newInstance();
        this.geoCoder.setOnGetGeoCodeResultListener(this);
        String address = this.getIntent().getStringExtra("obj");
        double latitude = this.getIntent().getDoubleExtra("latitude", 0.0);
        double longitude = this.getIntent().getDoubleExtra("longitude", 0.0);
        // 0.0 is the default for a missing extra, so a zero in either coordinate counts as "no
        // coordinates" and the address is geocoded instead; a real point with latitude or
        // longitude exactly 0 takes that path too.
        if (latitude != 0.0 && longitude != 0.0) {
            LatLng latLng = new LatLng(latitude, longitude);
            this.map.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            // Centring and zooming are two separate status updates, applied in this order.
            this.map.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            this.map.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
            setTitle("所在位置");
        } else {
            // The city is left empty and the whole address is sent. The result comes back later
            // through onGetGeoCodeResult, and until then the title keeps its "定位中..." text.
            this.geoCoder.geocode(new GeoCodeOption().city("").address(address));
        }
    }

    @Override
    protected void onDestroy() {
        this.mapView.onDestroy();
        this.geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // The title is set before the error check, so the pending text is replaced on failure too.
        setTitle("所在位置");
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            this.showShortToast(R.string.toast_no_location);
        } else {
            // Clearing first leaves only the resolved marker on the map.
            this.map.clear();
            this.map.addOverlay(new MarkerOptions().position(geoCodeResult.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            this.map.setMapStatus(MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation()));
            this.map.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Unlike the forward lookup, a successful reverse result only redraws the marker; the
        // camera and the title are left as they are.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            this.showShortToast(R.string.toast_no_location);
        } else {
            this.map.clear();
            this.map.addOverlay(new MarkerOptions().position(reverseGeoCodeResult.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        }
    }

    @Override
    protected void onPause() {
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.mapView.onResume();
        super.onResume();
    }
}
