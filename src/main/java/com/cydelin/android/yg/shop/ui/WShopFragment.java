/*
 * Hosts the shop screen: a title bar with a shop search entry and a cart button with a count
 * badge, over a two-page pager of shop lists driven by a tab strip. Each resume waits one second,
 * then asks the server for the cart count and updates the badge. Two static fields carry one
 * pending shop entity each to the tab fragments. Selecting page 1 hands the pending followed
 * entity to that page, and the surround page takes its pending entity itself when it resumes.
 */
package com.cydelin.android.yg.shop.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.entity.WShopListEntity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.DrawableCenterTextView;
import com.cydelin.android.widget.TabButton;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 微商
 */

public class WShopFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	private FragmentPagerAdapter adapter;
	private TabButton tabs; // TAB按钮
	private ViewPager mPager; // 页面切换
	/**
	 * Index 0 is the surround list and index 1 the followed list, and onPageSelected relies on
	 * index 1 being the followed tab.
	 */
	private ArrayList<Fragment> mFragmentsList; // Tab页面列表
	// 搜索框和购物车
	private ClearEditText titlebar_edit;
	private DrawableCenterTextView titlebar_right;
	/**
	 * Badge over the cart button; setCartNum fills it and hides it when the count is not positive.
	 */
	private TextView right_number;
	// 关注列表增加的实体类
	private static WShopListEntity currentAttetionEntity;

	/**
	 * Pending surround entry, read and reset to null by WShopTabFragment.addSide when that tab
	 * resumes.
	 */
	private static WShopListEntity currentSideEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inherited from BaseFragment, and initView and initFragmentTitle look up
		// every view through it, so it must be set before they run.
		rootView = inflater.inflate(R.layout.frag_micro, container, false);
		initView();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Handler binds to the looper of the thread running onResume, so setCartNum runs on
		// that thread about 1000 ms after each resume.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				setCartNum();
			}
		}, 1000);
		MobclickAgent.onPageStart("WShopFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WShopFragment");
	}
	
	 // 初始化titlebar
    private void initFragmentTitle(){
    	// The search field works as a button: tapping it opens the shop search screen instead of
    	// taking input here.
    	titlebar_edit = (ClearEditText)rootView.findViewById(R.id.titlebar_edit);
    	titlebar_edit.setHintWithDrawable(getActivity(), "查找店铺");
    	titlebar_edit.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			GGApplication.getInstance().startSearchShopListAct(getActivity());
			}
    	});
    	
    	titlebar_right = (DrawableCenterTextView)rootView.findViewById(R.id.titlebar_right);
    	titlebar_right.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			GGApplication.getInstance().startMyCartAct(getActivity());
			}
    	});
    	right_number = (TextView)rootView.findViewById(R.id.right_number);
    }

    /**
	 * 查询购物车数量
	 */
	public void setCartNum(){
		GGHttpApi.findCartNum(new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				// The reply is read as its string form parsed to an int, for example data "3"
				// shows "3" and makes the badge visible, while "0" sets the text but hides the
				// badge.
				int result = Integer.parseInt(data.toString());
				right_number.setText(Integer.toString(result));
				if(result>0){
					right_number.setVisibility(View.VISIBLE);
				}else{
					right_number.setVisibility(View.GONE);
				}
			}

			@Override
			public void onProgress(int progress, int max) {

			}

			@Override
			public void onFailure(String reason, Exception e) {
				// Failures are only shown as a toast, and only while the fragment still has an
				// activity to show it in.
				if (getActivity() != null) {
					((BaseActivity) getActivity()).showShortToast(reason);
				}
			}

			@Override
			public void onError(String reason, Exception e) {
				if (getActivity() != null) {
					((BaseActivity) getActivity()).showShortToast(reason);
				}
			}
		});
	}
	
	private void initView() {
		// The title bar is set up first so the cart badge exists before any later count reply
		// reaches it.
		initFragmentTitle();
		mPager = (ViewPager) rootView.findViewById(R.id.act_main_fragment);

		mFragmentsList = new ArrayList<Fragment>();

		// Both tabs are the same fragment class, told apart only by the type passed to
		// newInstance.
		mFragmentsList.add(WShopTabFragment
				.newInstance(WShopTabFragment.TYPE_SURROUND));
		mFragmentsList.add(WShopTabFragment
				.newInstance(WShopTabFragment.TYPE_ATTENTION));

		// The child fragment manager keeps the tab fragments owned by this fragment rather than by
		// the activity.
		adapter = new MainFragmentPagerAdapter(getChildFragmentManager(),
				mFragmentsList);

		mPager.setAdapter(adapter);
		// With two pages and a limit of one, the page not shown stays alive, so both lists keep
		// their state while swiping.
		mPager.setOffscreenPageLimit(1);
		tabs = (TabButton) rootView.findViewById(R.id.act_main_tab);
		// 设置Tab颜色
		tabs.setTabTextSize((int) getResources().getDimension(
				com.cydelin.android.ge.R.dimen.textSize_ab_tab));
		tabs.setIndicatorColor(getResources().getColor(R.color.color_blue));
		tabs.setIndicatorHeight(AppUtil.dip2px(3));
		tabs.setTabTextColor(getResources().getColor(R.color.color_font_333));
		tabs.setUnderlineColor(getResources().getColor(
				R.color.color_ab_tab_underline));
		tabs.setDividerColor(getResources().getColor(R.color.color_page_bg));
		tabs.setTabPadding(AppUtil.dip2px(3));
		tabs.setViewPager(mPager);
		List<Integer> leftList = new ArrayList<Integer>();
		// 添加tab图片
		leftList.add(R.drawable.ic_surround_tag);
		leftList.add(R.drawable.ic_attention_tag);
		tabs.addTextIcon(leftList);

		// Page changes reach this fragment through the tab strip's listener rather than one set on
		// the pager itself.
		tabs.setOnPageChangeListener(this);
	}

	public void setTab(int tab) {
		// 0 shows the surround list and 1 the followed list; other values are handled by
		// ViewPager.
		mPager.setCurrentItem(tab);
	}

	public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The titles are read through the outer fragment's getString when the adapter is built, so
		 * it has to be created while the fragment is attached; their count also fixes getCount at
		 * two.
		 */
		private final String[] TITLES = {
				getString(R.string.micro_tag_surround),
				getString(R.string.micro_tag_attention) };
		private ArrayList<Fragment> fragmentsList;

		public MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MainFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment for the position, so the list passed in must hold at
			// least as many entries as TITLES.
			return fragmentsList.get(position);
		}
	}

	/**
	 * 当前滚动状态 index ==1的时表示正在滑动，index==2时表示滑动完毕了，index==0的时表示什么都没做，就是停在那
	 */
	@Override
	public void onPageScrollStateChanged(int index) {

	}

	/**
	 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	/**
	 * 此方法是页面跳转完后得到调用
	 */
	@Override
	public void onPageSelected(int position) {
		// On reaching the followed tab, the pending followed entity (possibly null) is passed on;
		// addAttetion then clears it.
		if (position == 1) {
			((WShopTabFragment) mFragmentsList.get(position))
					.addAttetion(getCurrentAttetionEntity());
		}
	}

	@Override
	public void fetchData() {

	}

	@Override
	public void initTitle() {

	}

	/**
	 * Pending followed entry; it is static, so it can be set while the tab is not visible and is
	 * used the next time page 1 is selected.
	 */
	public static WShopListEntity getCurrentAttetionEntity() {
		return currentAttetionEntity;
	}

	public static void setCurrentAttetionEntity(
			WShopListEntity currentAttetionEntity) {
		WShopFragment.currentAttetionEntity = currentAttetionEntity;
	}

	public static WShopListEntity getCurrentSideEntity() {
		return currentSideEntity;
	}

	public static void setCurrentSideEntity(WShopListEntity currentSideEntity) {
		WShopFragment.currentSideEntity = currentSideEntity;
	}

}
