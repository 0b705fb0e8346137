/*
 * Shows the phone contacts stored on the device as a letter-indexed list and hands a typed keyword
 * to a subclass search. onCreate calls initView, which binds the views, builds the adapter and
 * then calls fetchData. fetchData either shows an empty message or starts LoadContactTask. That
 * task reads contacts from the local database on a worker thread, then formatList tags each
 * contact with a section letter, sorts the list and passes it to the adapter. The side bar jumps
 * the list to the first contact under the touched letter.
 */
package com.cydelin.android.ge.friend.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.BackgoundManager;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.SyncContactTask;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.friend.adapter.MPhoneContactAdapter;
import com.cydelin.android.ge.friend.utils.MPhoneContactPinyinComparator;
import com.cydelin.android.utils.SettingUtility;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Subclasses only supply doSearch. initView must finish before fetchData, formatList or the load
 * task run, because they use the adapter and layouts it sets up.
 */
public abstract class AddFriendActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_phonenum;
	private Button button_submit;
	protected MDao mDao;
	private ListView mListView;
	private SideBar sideBar;
	private TextView mTextDialog;
	private MPhoneContactAdapter mPhoneContactAdapter;
	private MPhoneContactPinyinComparator pinyinComparator;
	/**
	 * Reassigned by the background load, so after loading it holds the DAO's result rather than
	 * the empty list fetchData creates.
	 */
	private ArrayList<MPhoneContact> list; //按字母排序的联系人列表
	private TextView emptyText;
	private LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_addfriend);
		initView();
	}

	public void initView() {
		edit_phonenum = (EditText) findViewById(R.id.edit_phonenum);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(this);
		mDao = new MDao(BaseApp.getInstance());
		mListView = (ListView) findViewById(R.id.frag_message_listview);
		pinyinComparator = new MPhoneContactPinyinComparator();
		mTextDialog = (TextView) findViewById(R.id.frag_addfriend_dialog);
		sideBar = (SideBar) findViewById(R.id.frag_addfriend_sidrbar);
		sideBar.setTextView(mTextDialog);
		// 设置右侧[A-Z]快速导航栏触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if ("↑".charAt(0) == s.charAt(0)) {
					mListView.setSelection(0);
				} else {
					int position = mPhoneContactAdapter.getPositionForSection(s.charAt(0));
					// A result of -1 means no contact is filed under that letter, so the list
					// stays where it is.
					if (position != -1) {
						mListView.setSelection(position);
					}
				}

			}
		});
		emptyText = (TextView) findViewById(R.id.text_empty);
		mPhoneContactAdapter = new MPhoneContactAdapter(this,list);
		mListView.setAdapter(mPhoneContactAdapter);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// Called last so the adapter, empty text and loading layout exist before fetchData toggles
		// them.
		fetchData();
	}
	
	public void fetchData() {
		list = new ArrayList<MPhoneContact>();
		int contactCount = SyncContactTask.getContactsCount(this);
		// With no readable contacts, the loader is never started and only the empty message is
		// shown.
		if(contactCount == 0){
			emptyText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			emptyText.setText("未加载到联系人，可能由于您没有授予查看权限");
		}else{
			new LoadContactTask().execute();
			long timeNow = System.currentTimeMillis();
			long lastTime = SettingUtility.getSyncContactTime();
			// Contacts are re-synced at most once per minute: if the last sync was 30 s ago
			// nothing happens; if it was 90 s ago the time is stored first and then the sync
			// starts.
			if (timeNow - lastTime > 60 * 1000) {
				SettingUtility.saveSyncContactTime(timeNow);
				BackgoundManager.syncContact();
			}
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_submit:
			String keyword = edit_phonenum.getText().toString();
			if (!StrUtil.isEmpty(keyword)) {
				doSearch(keyword);
			} else {
				showShortToast(R.string.toast_input_null);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void initTitleBar() {
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitle("添加好友");
		setRightTextCompoundDrawables(res.getDrawable(R.drawable.ic_menu_scan), null, null, null);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onLeftClick() {
		super.onLeftClick();
		
	}

	@Override
	public void onRightClick() {
		
	}

	/**
	 * 执行搜索, 由子类实现
	 * @param keyword
	 */
	protected abstract void doSearch(String keyword);
	
	/*
	 * 联系人的排序
	 */
	public void formatList(ArrayList<MPhoneContact> datas) {

		String name;
		// For a null or empty input, sorting is skipped, but the adapter still receives the input.
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {

				name = datas.get(i).getFullSpelling();

				if(!StrUtil.isEmpty(name)){
					// The first letter of the full spelling gives the section; for example
					// "zhangsan" gives "Z", while "123" or an empty spelling gives "#".
					String sortStr = name.substring(0, 1).toUpperCase();
					if (sortStr.matches("[A-Z]")) {
						datas.get(i).setSortLetters(sortStr.toUpperCase());
					} else {
						datas.get(i).setSortLetters("#");
					}
				}else {
					datas.get(i).setSortLetters("#");
				}

				// Starred contacts are filed under "☆" whatever their spelling, overriding the
				// letter set above.
				if (datas.get(i).getStarFlag() == 1) {
					datas.get(i).setSortLetters("☆");
				}
			}

			// Asks for the legacy merge sort in JDKs that honour this property. That sort does not
			// throw when a comparator breaks the ordering contract that TimSort checks.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

			Collections.sort(datas, pinyinComparator);

		}
		mPhoneContactAdapter.setList(datas);

	}

	
	private class LoadContactTask extends AsyncTask<Void, Integer, Void>{

		/**
		 * Hides both the list and the empty text so only the loading layout shows while the query
		 * runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			emptyText.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			MPhoneContactDao mPhoneContactDao = new MPhoneContactDao(BaseApp.getInstance());
			// Runs off the UI thread and relies on the DAO returning an ArrayList for this cast.
			list = (ArrayList<MPhoneContact>) mPhoneContactDao.queryAllMPhoneContact();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			emptyText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			formatList(list);
			mPhoneContactAdapter.setList(list);
		}
	}
}
