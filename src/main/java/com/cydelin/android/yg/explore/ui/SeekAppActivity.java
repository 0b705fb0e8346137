/*
 * Screen that lists the apps delivered in the launching intent under the "obj" extra, using
 * SeekAppAdapter, with pull-to-refresh turned off. It publishes a Handler in a static field of
 * YGBackgoundManager, so other code can post message 0 to pass the app list to the adapter again.
 * onDestroy drops pending messages. It clears the static field only if the field still points to
 * this screen's handler, so a handler published by a newer instance is not erased.
 */
package com.cydelin.android.yg.explore.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.R;
import com.cydelin.android.utils.pulltofresh.RefreshLoadMoreListFrameLayout;
import com.cydelin.android.wg.YGBackgoundManager;
import com.cydelin.android.yg.entity.SeekAppInfo;
import com.cydelin.android.yg.explore.adapter.SeekAppAdapter;
import com.cydelin.android.yg.http.bean.SeekAppListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索更多应用列表
 * 
 * 
 */
public class SeekAppActivity extends BaseActivity {

	private SeekAppAdapter mAdapter;
	private ListView listView;
	private List<SeekAppInfo> appList;
	private Handler mSeekAppHandler;
	RefreshLoadMoreListFrameLayout mRefreshLoadMoreListFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.refresh_loadmore_listview);
		mRefreshLoadMoreListFrameLayout = (RefreshLoadMoreListFrameLayout) findViewById(R.id.refreshLayout);
		mRefreshLoadMoreListFrameLayout.cannotRefresh();
		listView = (ListView) findViewById(com.cydelin.android.wg.R.id.listview);

		// The intent must carry a SeekAppListResponse under "obj"; the next line dereferences it
		// without a null check.
		SeekAppListResponse response = (SeekAppListResponse) getIntent().getSerializableExtra("obj");

		appList = response.getRows();
		// The cast requires getRows to return an ArrayList.
		mAdapter = new SeekAppAdapter(SeekAppActivity.this, (ArrayList<SeekAppInfo>) appList);
		// 关联 handler
		YGBackgoundManager.notifySeekAppHandler = mSeekAppHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 刷新列表
				case 0:
					// Message 0 carries no data; the same list object is passed to the adapter
					// again.
					mAdapter.setList((ArrayList<SeekAppInfo>) appList);
					break;
				}
			};
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attaching the adapter on every resume makes the list bind its rows again, so install and
		// download states are re-checked after returning to this screen.
		listView.setAdapter(mAdapter);

	}

	@Override
	public void initTitleBar() {
		setTitle("搜索更多");
		setLeftTextCompoundDrawables(res.getDrawable(com.cydelin.android.wg.R.drawable.back_holo_light), null, null, null);
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}

	@Override
	public void onRightClick() {

	};

	@Override
	protected void onDestroy() {
		// Queued messages are dropped first so none runs against a destroyed screen.
		mSeekAppHandler.removeCallbacksAndMessages(null);
		if (YGBackgoundManager.notifySeekAppHandler == mSeekAppHandler) {
			YGBackgoundManager.notifySeekAppHandler = null;
		}
		super.onDestroy();
	}

}
