/*
 * The friend list tab. It shows locally stored added contacts, sorted and grouped by letter, with
 * a letter side bar and a search entry. Each onResume runs fetchData, which first shows the
 * database contents at once and then requests the friend list from the server. On success, a
 * background thread saves every returned user as a friend. The UI thread then reloads from the
 * database and runs formatData again. formatData assigns the sort letters that ContactLstAdapter's
 * section methods depend on, sorts the list and hands it to the adapter.
 */
package com.cydelin.android.yg.friend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.bean.UserInfoListResultResponse;
import com.cydelin.android.ge.message.utils.ContactPinyinComparator;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.SideBar;
import com.cydelin.android.yg.friend.adapter.ContactLstAdapter;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 朋友列表页面
 * </p>
 * 
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 字母索引条
	 */

	private SideBar sideBar;

	/**
	 * 显示"X" 分类
	 */
	private TextView mTextDialog;

	/**
	 * 朋友适配器
	 */
	private ContactLstAdapter adapter;

	/**
	 * 放置朋友属性对象
	 */
	private ArrayList<MContact> list;

	/**
	 * 显示搜索框
	 */
	private ClearEditText mClearEditText;

	/**
	 * 加载框
	 */
	private LinearLayout loadingLayout;
	private ListView mListView;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private ContactPinyinComparator pinyinComparator;

	private MDao mDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in rootView, so widgets and listeners are set up only once
		// across repeated onCreateView calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_friend, container, false);
			pinyinComparator = new ContactPinyinComparator();
			sideBar = (SideBar) rootView.findViewById(R.id.frag_friend_sidrbar);
			mTextDialog = (TextView) rootView
					.findViewById(R.id.frag_friend_dialog);
			sideBar.setTextView(mTextDialog);
			// 设置右侧触摸监听
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// The "↑" entry at the top of the side bar scrolls to the first row instead of
					// looking up a letter.
					if (new String("↑").charAt(0) == s.charAt(0)) {
						mListView.setSelection(0);
					} else {
						// 该字母首次出现的位置
						int position = adapter.getPositionForSection(s
								.charAt(0));
						// -1 means no contact has that letter, so the list stays where it is.
						if (position != -1) {
							mListView.setSelection(position);
						}
					}
				}
			});

			loadingLayout = (LinearLayout) rootView
					.findViewById(R.id.loading_layout);
			mClearEditText = (ClearEditText) rootView
					.findViewById(R.id.filter_edit);
			mClearEditText.setHintWithDrawable(getActivity(), "好友");
			mClearEditText.setOnClickListener(this);
			mListView = (ListView) rootView
					.findViewById(R.id.frag_friend_listview);
			// The list field is still null here; fetchData fills the adapter later through
			// formatData and setList.
			adapter = new ContactLstAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					MContact mcontact = (MContact) adapterView.getAdapter()
							.getItem(position);
					if (mcontact != null) {
						BaseApp.getInstance().startFriendInfoAct(
								getActivity(), mcontact);
					}
				}
			});

		}
		// The cached view may still be attached to a previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// fetchData uses mDao, so it must be created before onResume calls fetchData.
		mDao = new MDao(BaseApp.getInstance());
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search box is hidden after a 100 ms delay, and onResume makes it visible again when
		// the user returns from the search screen.
		case R.id.filter_edit:
			// 隐藏搜索框并打开搜索页
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mClearEditText.setVisibility(View.GONE);
				}
			}, 100);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void invalidateSideBar() {
		// Resets the side bar's touch state.
		sideBar.clearStatus();
	}

	/**
	 * 从数据库读取所有朋友
	 */
	@Override
	public void fetchData() {
		// Local data is shown and the loading view hidden before the network request, so the list
		// appears without waiting for the server.
		list = (ArrayList<MContact>) mDao.queryAllAddedMContact();
		formatData(list);
		loadingLayout.setVisibility(View.GONE);
		GGHttpApi.listFriend(new ClientCallback() {

			@Override
			public void onSuccess(Object o) {
				UserInfoListResultResponse response = (UserInfoListResultResponse) o;
				final List<UserInfo> friendsList = response.getRows();
				// Database writes for the whole friend list run off the main thread.
				new Thread() {
					@Override
					public void run() {
						if (friendsList != null) {
							for (int i = 0; i < friendsList.size(); i++) {
								UserInfo userInfo = friendsList.get(i);
								MContact mcontact = mDao
										.findMContactByUid(userInfo
												.getRefrenceId());
								MContact member = null;
								// An unknown user becomes a new contact built from the server
								// data; a known contact keeps its stored fields. Both are then
								// marked as friends (flag 1) and saved.
								if (mcontact == null) {
									member = userInfo.toMContact(null, 1);
								} else {
									member = mcontact;
								}
								member.setFriendFlag(1);
								mDao.saveMContact(member);
							}
						}
						// The fragment may be detached by the time the thread ends; getActivity
						// then returns null and the UI refresh is skipped.
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								list = (ArrayList<MContact>) mDao
										.queryAllAddedMContact();
								formatData(list);
							}
						});
					}
				}.start();

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			// Failure and error are ignored, so the list shown from the database stays as it is.
			@Override
			public void onFailure(String s, Exception e) {

			}

			@Override
			public void onError(String s, Exception e) {

			}
		});
	}

		@Override
	public void initTitle() {
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 */
	public void formatData(ArrayList<MContact> date) {
		// Sort letter examples: full spelling "zhangsan" gives "Z", "123" gives "#", and an empty
		// spelling gives "#". Star flag 1 then overrides any of these with "☆".
		if (date != null && date.size() > 0) {
			for (int i = 0; i < date.size(); i++) {
				String pinyin = date.get(i).getFullSpelling();
				if (!StrUtil.isEmpty(pinyin)) {
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						date.get(i).setSortLetters(sortString.toUpperCase());
					} else {
						date.get(i).setSortLetters("#");
					}
				} else {
					date.get(i).setSortLetters("#");
				}
				//若是星标朋友，以特定字符☆标识其首字母
				if(date.get(i).getStarFlag()==1){
					date.get(i).setSortLetters("☆");
				}
			}

			// 根据a-z进行排序源数据
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			// The system property, which is process-wide, asks for the legacy merge sort instead
			// of TimSort for list sorting; the comparator then orders the list by pinyin.
			Collections.sort(date, pinyinComparator);

		}
		// Runs even for a null or empty list, so the adapter is cleared when there are no
		// contacts.
		adapter.setList(date);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page-start and page-end analytics calls are paired across onResume and onPause under
		// the same page name.
		MobclickAgent.onPageStart("FriendFragment"); // 统计页面
		mClearEditText.setVisibility(View.VISIBLE);
		fetchData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendFragment");
	}
}
