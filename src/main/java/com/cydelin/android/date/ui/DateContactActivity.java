/*
 * Lets the user pick contacts from a list loaded in the background and hands the picked ones back
 * to the caller as an activity result. Contacts already chosen arrive in the launching intent
 * under "obj" and become the starting selection. The same selection list is passed to the adapter,
 * and each change to it is followed by notifyDataSetChanged so the rows redraw. FetchData reads
 * the contacts off the main thread and only then creates the adapter, so adapter stays null until
 * that task finishes with a non-empty list. Confirm returns the selection under the same "obj" key
 * and closes the screen.
 */
package com.cydelin.android.date.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.date.ui.adapter.DateContactAdapter;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class DateContactActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener {
	public static final int REQUESTCODE = 100;
	ArrayList<MContact> list;
	/**
	 * Current selection; never null once handlerIntent has run, so later code calls size(),
	 * contains() and clear() on it without checks.
	 */
	ArrayList<MContact> selectList;
	ListView mListView;
	Button btnConfirm;
	DateContactAdapter adapter;
	LinearLayout loadingLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_date_contact_list);
		handlerIntent();
		initView();
	}

	/**
	 * 用来控制需要高亮显示的item
	 */
	private void handlerIntent(){
		Bundle b = getIntent().getExtras();
		if(b != null){
			selectList = b.getParcelableArrayList("obj");
		}
		// Missing extras and a missing "obj" entry both leave selectList null, so it falls back to
		// an empty list here.
		if(selectList == null){
			selectList = new ArrayList<>();
		}
	}
	private void initView(){
		mListView = (ListView)findViewById(R.id.mlistview);
		mListView.setOnItemClickListener(this);
		// Adds a transparent footer 50dp tall that cannot be selected, placed here before
		// FetchData sets the adapter.
		TextView view = new TextView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		params.height = AppUtil.dip2px(50);
		view.setLayoutParams(params);
		view.setBackgroundResource(R.color.transparent);
		mListView.addFooterView(view, null, false);
		btnConfirm = (Button)findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(this);
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		// The confirm button starts visible only when the caller passed a non-empty preselection.
		if(selectList.size() > 0 ){
			btnConfirm.setVisibility(View.VISIBLE);
		}
		new FetchData().execute();
	}
	@Override
	public void initTitleBar() {
		setTitle("选择好友");

		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightText("取消");
		setRightTextColor(res.getColor(R.color.color_blue));
		// The cancel text starts hidden and is only shown from onItemClick, which needs loaded
		// rows, so adapter exists by the time onRightClick can be tapped.
		setRightTextVisible(View.GONE);
	}

	@Override
	public void onRightClick() {
		btnConfirm.setVisibility(View.GONE);
		selectList.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				Intent i = new Intent();
				// The selection goes back under the same "obj" key the caller used for the
				// preselection.
				i.putParcelableArrayListExtra("obj",selectList);
				setResult(RESULT_OK,i);
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MContact m = (MContact) parent.getItemAtPosition(position);
		// Toggles membership; contains and remove use MContact.equals, so preselected contacts
		// rebuilt from the intent match loaded rows only as far as that equals allows.
		if(selectList.contains(m)){
			selectList.remove(m);
		}else{
			selectList.add(m);
		}
		adapter.notifyDataSetChanged();
		// Button and cancel text follow the selection size: selecting one contact and tapping it
		// again brings the size back to 0 and hides both.
		if(selectList.size() == 0){
			setRightTextVisible(View.GONE);
			btnConfirm.setVisibility(View.GONE);
		}else{
			setRightTextVisible(View.VISIBLE);
			btnConfirm.setVisibility(View.VISIBLE);
		}
	}
	class FetchData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and only assigns list; all view work waits for onPostExecute
			// on the main thread.
			list = (ArrayList<MContact>)  new MDao(GGApplication.getInstance()).queryAllAddedMContactExceptMe();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			loadingLayout.setVisibility(View.GONE);
			// A null or empty result leaves adapter unset and only shows a toast.
			if(list != null && list.size() != 0 ){
				adapter = new DateContactAdapter(DateContactActivity.this,list,selectList);
				mListView.setAdapter(adapter);
			}else{
				showShortToast("还没有好友呢~");
			}
		}
	}
}
