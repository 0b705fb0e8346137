/*
 * Lets the user pick a province, then a city, then a zone, one level per screen. Each screen reads
 * the Area passed under "obj" and lists the level below its deepest pick. A tap records the pick
 * in that same Area, then either opens another screen of this activity with it or, on a zone,
 * hands the finished Area to the shop manager screen through SmartShopRouter.
 */
package com.cydelin.android.smartshop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.ge.db.entity.City;
import com.cydelin.android.ge.db.entity.Province;
import com.cydelin.android.ge.db.entity.Zone;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class SmartShopAreaActivity extends BaseActivity{

	private ListView listView;
	
	private ArrayList<Province> provinces;
	private ArrayList<City> cities;
	private ArrayList<Zone> zones;
	private SmartShopAreaAdapter<?> adapter;
	/**
	 * Package-visible so the click listener can fill it; it carries the picks made on earlier
	 * screens.
	 */
	Area area;
	private ProvinceCityZoneDao areaDao;
	
	
	
	@Override
	public void initTitleBar() {
		setTitle("所在地区");
		
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null,
				null, null);
		
		setRightTextVisible(View.GONE);
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_personal_address);
		
		listView = (ListView) findViewById(R.id.listview_country);
		areaDao = new ProvinceCityZoneDao(this);
		area = (Area)getIntent().getParcelableExtra("obj");
		
		
		if (area == null) { // 第一次进入此页面，默认加载所有省级区域
			// A fresh Area starts the chain; the listener fills p, c and z in turn.
			area = new Area();
			
			provinces = (ArrayList<Province>) areaDao.queryAllProvince();
			adapter = new SmartShopAreaAdapter<Province>(this, this, provinces);
			listView.setAdapter(adapter);
		}else if (area.c != null) {
			// The city test comes before the province test because after a city pick both p and c
			// are set; checked the other way round, the cities would be listed again. An Area with
			// neither set leaves the list without an adapter.
			zones = (ArrayList<Zone>) areaDao.queryAllZoneByCity(area.c.cCode);
			adapter = new SmartShopAreaAdapter<Zone>(this, this, zones);
			listView.setAdapter(adapter);
		}else if (area.p != null) {
			cities = (ArrayList<City>) areaDao.queryAllCityByProvince(area.p.pCode);
			adapter = new SmartShopAreaAdapter<City>(this, this, cities);
			listView.setAdapter(adapter);
		}
		
		listView.setOnItemClickListener(new SmartShopAreaItemClickListener(this));
	}


	/** The names of one level of areas: provinces, cities or zones. */
	static class SmartShopAreaAdapter<T> extends SBaseAdapter<T> {

		SmartShopAreaAdapter(Activity context, SmartShopAreaActivity screen, ArrayList<T> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse convertView when the list offers one, and each row shows the name field
			// of the item's level; any item that is neither a Province nor a City is read as a
			// Zone.
			View view = convertView != null ? convertView : mInflater.inflate(R.layout.act_personal_address_item, parent, false);
			Object item = getItem(position);
			String name = item instanceof Province ? ((Province) item).pName
					: item instanceof City ? ((City) item).cName : ((Zone) item).zName;
			((TextView) view.findViewById(R.id.address_item)).setText(name);
			return view;
		}
	}

	/**
	 * A province or city opens the next level with the pick so far; a zone completes the area,
	 * which goes back to the shop's data screen.
	 */
	static class SmartShopAreaItemClickListener implements AdapterView.OnItemClickListener {
		private final SmartShopAreaActivity activity;

		SmartShopAreaItemClickListener(SmartShopAreaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getAdapter().getItem(position);
			// The pick is written into the activity's own Area before it is passed on, so the next
			// screen sees every level chosen so far.
			Area area = activity.area;
			if (item instanceof Province) {
				area.p = (Province) item;
				SmartShopRouter.startAreaSelect(activity, area);
			} else if (item instanceof City) {
				area.c = (City) item;
				SmartShopRouter.startAreaSelect(activity, area);
			} else {
				area.z = (Zone) item;
				SmartShopRouter.startShopManager(activity, area);
			}
		}
	}
}
