/*
 * Shows a list of apps handed over in the "obj" extra, and while alive registers its own update
 * listener in the static ServiceHub.updateListener. onCreate reads the rows, builds the adapter
 * and installs the listener. onResume attaches the adapter each time the screen comes back.
 * onDestroy removes the listener only if it is still this instance's.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cydelin.android.gg.entity.SeekAppInfo;
import com.cydelin.android.gg.http.bean.SeekAppListResponse;
import com.cydelin.android.gg.service.ServiceHub;
import com.cydelin.android.gg.ui.adapter.SeekAppAdapter;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找更多第2级
 * 
 * 
 */
public class SeekAppActivity extends BaseActivity {
	private ListView listView;
	SeekAppAdapter adapter;
	List<SeekAppInfo> apps;
	private SeekAppUpdateListener updateListener;
	@Override
	public void initTitleBar() {
		setTitleText("搜索更多");
		setTitleBarIcons(ResUtil.getDrawable(R.drawable.back_holo_light),null,null,null);
	}
	@Override
	public void onRightClick() {
	}
	@Override
	public void onLeftClick() {
		super.onLeftClick();
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.frag_microapp);
		listView=(ListView)findViewById(R.id.listview);	
		Intent myIntent=getIntent();	
		SeekAppListResponse rep=(SeekAppListResponse)myIntent.getSerializableExtra("obj");
		// The extra must hold a SeekAppListResponse, and its rows must be an ArrayList for the
		// cast on the next line.
		apps=rep.getRows();
	    adapter=new SeekAppAdapter(this, (ArrayList<SeekAppInfo>)apps);	
	    updateListener=new SeekAppUpdateListener(this);
	    ServiceHub.updateListener=updateListener;
	}
	@Override
	protected void onDestroy() {
		// Another instance may have installed its own listener since this one did. Clearing only
		// this instance's listener leaves that one in place.
		if (ServiceHub.updateListener==updateListener) {
			ServiceHub.updateListener=null;
		}
		super.onDestroy();		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Attached here rather than in onCreate, so each return to the screen rebinds the list to
		// the adapter.
		listView.setAdapter(adapter);
		
	}
}
