package com.cydelin.android.smartshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydelin.android.gg.data.AddressResolver;
import com.cydelin.android.gg.entity.Area;
import com.cydelin.android.gg.entity.City;
import com.cydelin.android.gg.entity.Province;
import com.cydelin.android.gg.entity.Zone;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class SmartShopAreaActivity extends BaseActivity{

	private ListView listView;
	
	private ArrayList<Province> provinces;
	private ArrayList<City> cities;
	private ArrayList<Zone> zones;
	private SmartShopAreaAdapter<?> adapter;
	Area area;
	private AddressResolver areaDao;
	
	
	
	@Override
	public void setupTitleBar() {
		setTitleText("所在地区");
		
		setLeftButtonDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null,
				null, null);
		
		setRightButtonVisibility(View.GONE);
	}

	@Override
	public void onRightButtonClick() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_personal_address);
		
		listView = (ListView) findViewById(R.id.listview_country);
		areaDao = new AddressResolver(this);
		// The "obj" extra carries the area chosen so far. When it is null, the screen starts at
		// the province level.
		area = (Area)getIntent().getParcelableExtra("obj");
		
		
		if (area == null) { // 第一次进入此页面，默认加载所有省级区域
			area = new Area();
			
			provinces = (ArrayList<Province>) areaDao.getProvinces();
			adapter = new SmartShopAreaAdapter<Province>(this, this, provinces);
			listView.setAdapter(adapter);
		}else if (area.c != null) {
			zones = (ArrayList<Zone>) areaDao.getZones(area.c.cCode);
			adapter = new SmartShopAreaAdapter<Zone>(this, this, zones);
			listView.setAdapter(adapter);
		}else if (area.p != null) {
			cities = (ArrayList<City>) areaDao.getCities(area.p.pCode);
			adapter = new SmartShopAreaAdapter<City>(this, this, cities);
			listView.setAdapter(adapter);
		}
		
		// The listener is attached in every case, including an area with neither p nor c, where no
		// adapter is set.
		listView.setOnItemClickListener(new SmartShopAreaItemClickListener(this));
	}

}
