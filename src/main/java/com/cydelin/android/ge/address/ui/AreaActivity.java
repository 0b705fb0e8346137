/*
 * Lets the user pick an address one level at a time (province, then city, then zone), opening a
 * new AreaActivity for each level. The Area arriving in the "obj" extra says what has been picked
 * so far and therefore which list to show. Each pick fills one more field of that Area before it
 * is passed on. Picking a zone ends the chain. When launched from the personal page, the zone code
 * is saved to the server and locally; otherwise the Area is handed to the address info screen.
 */
package com.cydelin.android.ge.address.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.ge.db.entity.City;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Province;
import com.cydelin.android.ge.db.entity.Zone;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;

import java.util.ArrayList;

/**基本资料-地区省/市/区选择界面
 */
public class AreaActivity extends BaseActivity {

	/**
	 * Value of the "msg" extra that marks a launch from the personal page. It changes what picking
	 * a zone does, and it is forwarded to each following step together with the contact.
	 */
	public static int FROM_PERSONAL_PAGE=1;
	
	/**
	 * Selection built up across the chain of screens. Each pick sets one of p, c or z, and the
	 * same object is passed to the next instance.
	 */
	protected Area area;
	protected ListView listView;
	private ProvinceCityZoneDao dao;
	private ArrayList<Province> pList;
	private ArrayList<City> cList;
	private ArrayList<Zone> zList;
	private AreaAdapter adapter;
	private int from;

	private MDao mDao;
	/**
	 * Contact taken from the "contact" extra. It is only forwarded and used on the personal-page
	 * path, where saveAddress writes the new zone code into it.
	 */
	private MContact me;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_personal_address);
		mDao = new MDao(this);
		from = getIntent().getIntExtra("msg", 0);
		me = (MContact) getIntent().getSerializableExtra("contact");
		listView = (ListView) findViewById(R.id.listview_country);
		dao = new ProvinceCityZoneDao(BaseApp.getInstance());
		
		area=(Area)getIntent().getParcelableExtra("obj");
		// No incoming selection means this is the first screen, so the province list is shown.
		if(area==null){
			area=new Area();
			pList=(ArrayList<Province>) dao.queryAllProvince();
			adapter=new AreaAdapter<Province>(this,pList);
			listView.setAdapter(adapter);
		}else if(area.c!=null){
			zList=(ArrayList<Zone>) dao.queryAllZoneByCity(area.c.cCode);
			adapter=new AreaAdapter<Zone>(this, zList);
			listView.setAdapter(adapter);
		}else if(area.p!=null){
			cList=(ArrayList<City>) dao.queryAllCityByProvince(area.p.pCode);
			adapter=new AreaAdapter<City>(this, cList);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's type decides the step: a province or city opens another AreaActivity
				// one level down with the updated Area, and a zone ends the chain.
				Object o=parent.getAdapter().getItem(position);
				if(o instanceof Province){
					area.p=(Province) o;
					if (from == FROM_PERSONAL_PAGE) {
						BaseApp.getInstance().startAreaAct(AreaActivity.this, area, me, from);
					} else {
						BaseApp.getInstance().startAreaAct(AreaActivity.this, area);
					}
				}else if(o instanceof City){
					area.c=(City) o;
					if (from == FROM_PERSONAL_PAGE) {
						BaseApp.getInstance().startAreaAct(AreaActivity.this, area, me, from);
					} else {
						BaseApp.getInstance().startAreaAct(AreaActivity.this, area);
					}
				}else if(o instanceof Zone){
					area.z=(Zone) o;
					if (from == FROM_PERSONAL_PAGE) {
						saveAddress(area);
					} else {
						BaseApp.getInstance().startAddressInfoAct(AreaActivity.this, area);//跳到下一个页面
					}
				}
			}
		});
	}

	@Override
	public void initTitleBar() {
		setTitle("所在地区");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightTextVisible(View.GONE);
	}

	@Override
	public void onRightClick() {
	}
	
	/**
	 * Generic adapter shared by all three levels. getView picks the label field by the element's
	 * runtime type.
	 */
	class AreaAdapter<T> extends BaseAdapter{
	    public Activity context;
	    public LayoutInflater mInflater;
	    public ArrayList<T> list;
	    
	    public AreaAdapter(Activity context){
	    	this(context,null);
	    }
	    public AreaAdapter(Activity context,ArrayList<T> list) {
	        this.context = context;
	        this.list = list;
	        mInflater = LayoutInflater.from(context);
	    }
	    
		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list!=null?list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used here; the click handler reads items by position through getItem.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when no convertView is offered, and
			// its TextView is cached in the tag so later binds skip findViewById.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.act_personal_address_item, null);
				holder.name=(TextView) convertView.findViewById(R.id.address_item);
				
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			String value=null;
			T t=list.get(position);
			if(t instanceof Province){
				value=((Province) t).pName;
			}else if(t instanceof City){
				value=((City) t).cName;
			}else if(t instanceof Zone){
				value=((Zone) t).zName;
			}
			holder.name.setText(value);
			return convertView;
		}
		
		class ViewHolder{
			TextView name;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void saveAddress(final Area area) {
		
		showProgressDialog();
		// Without a network, the dialog opened just above is closed again before returning, so it
		// does not stay on screen.
		if(!AppUtil.isNetworkAvailable(this)){
			closeProgressDialog();
			showShortToast(R.string.toast_failed);
			return;
		}
		
		TXApi.modifyUserArea(area.z.zCode, new ClientCallback() {
				
				@Override
				public void onSuccess(Object obj) {
					closeProgressDialog();
					// The address stored locally is the zone code, the same value that was sent to
					// the server.
					me.setAddress(area.z.zCode);
					mDao.saveMContact(me);
					
					// save to UserInfo
					UserInfo userInfo = BaseApp.getInstance().getLoginUserInfo();
					userInfo.setAreaNo(me.getAddress());
					BaseApp.getInstance().saveLoginUserInfo(JSON.toJSONString(userInfo));
					
					BaseApp.getInstance().startPersonalInfoAct(AreaActivity.this);
				}
				
				@Override
				public void onProgress(int totalSize, int currSize) {
				}
				
				@Override
				public void onFailure(String msg, Exception e) {
					closeProgressDialog();
					showShortToast(msg);
				}
				
				@Override
				public void onError(String msg, Exception e) {
					closeProgressDialog();
					showShortToast(msg);
				}
			});
	}
}
