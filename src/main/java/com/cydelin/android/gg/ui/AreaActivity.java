/*
 * Shows one level of a province, city and zone picker per screen. onCreate reads an Area from the
 * "obj" extra: with no Area it lists provinces, with a city it lists that city's zones, and with
 * only a province it lists that province's cities. Item clicks go to a listener built with this
 * activity. loadZoneCode queries the server for the chosen zone when the network is up, and
 * otherwise shows a failure toast.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydelin.android.gg.data.AddressResolver;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.Area;
import com.cydelin.android.gg.entity.City;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.Province;
import com.cydelin.android.gg.entity.Zone;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class AreaActivity extends BaseActivity {

	public static int defaultMsg = 1;
	private ListView areaListView;
	private AreaAdapter areaAdapter;
	private AddressResolver areaManager;
	private ArrayList<Province> provinces;
	private ArrayList<City> cities;
	private ArrayList<Zone> zones;
	int msgType;
	MContact contact;

	ContactDao addressManager;
	Area selectedArea;

	private void loadZoneCode(final Area area) {
		// Loading is shown before the network check and hidden at once when offline.
		showLoading();
		if (AppUtil.isNetworkAvailable(this)) {
			HttpApi.queryZone(area.z.zCode,
					new ZoneCallback(this, area));
		} else {
			hideLoading();
			showToast(R.string.toast_failed);
		}
	}

	@Override
	public void initTitleBar() {
		setTitleText("所在地区");
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void onRightClick() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_personal_address);
		addressManager = new ContactDao(this);
		// Defaults to 0 when the launching intent has no "msg" extra.
		msgType = this.getIntent().getIntExtra("msg", 0);
		contact = (MContact) this.getIntent().getSerializableExtra("contact");

		areaListView = (ListView) findViewById(R.id.listview_country);
		areaManager = new AddressResolver(GGApplication.getInstance());

		selectedArea = (Area) getIntent().getParcelableExtra("obj");
		if (selectedArea == null) {
			selectedArea = new Area();
			provinces = (ArrayList<Province>) areaManager.getProvinces();
			areaAdapter = new AreaAdapter<Province>(this, this, provinces);
			areaListView.setAdapter(areaAdapter);
		} else if (selectedArea.c != null) {// 选择区县
			zones = (ArrayList<Zone>) areaManager.getZones(selectedArea.c.cCode);
			areaAdapter = new AreaAdapter<Zone>(this, this, zones);
			areaListView.setAdapter(areaAdapter);
		} else if (selectedArea.p != null) { // 选择市级
			cities = (ArrayList<City>) areaManager
					.getCities(selectedArea.p.pCode);
			areaAdapter = new AreaAdapter<City>(this, this, cities);
			areaListView.setAdapter(areaAdapter);
		}
		// An Area with neither a province nor a city sets no adapter, so the list stays empty and
		// areaAdapter stays null.
		areaListView.setOnItemClickListener(new AreaItemClickListener(this));

	}
}
