/*
 * Fills the "my" tab with the stored current user and opens other screens from its menu rows.
 * onCreateView inflates the layout, wires each row to onClick and sets the new-version label.
 * onStart calls fetchData, which reloads the user from MDao into the me field and draws avatar,
 * account code, name and gender. The version label compares a ClientVersion saved as JSON under
 * the "versioninfo" preference with the installed package, first by version code and then by
 * version name. onResume and onPause report page start and end to MobclickAgent.
 */
package com.cydelin.android.yg.profile.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.ClientVersion;
import com.cydelin.android.ge.service.UpdateService;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

/**
 * 我的页面.
 */
public class ProfileFragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView mHeadIcon; // 用户头像
	private ImageView mGender; // 性别
	private TextView mNickName; // 昵称
	private TextView mAccountNum; // 账号
	private TextView checkUserInfo;
	private LinearLayout mSetting; // 设置
	private LinearLayout mCollect; // 收藏
	private LinearLayout mAbout; // 关于我们
	private LinearLayout mBuyCar; // 购物车
	private LinearLayout myBuyRecord; // 购买记录
	private LinearLayout myBalance; // 在线余额
	private LinearLayout myAddress; // 配送地址
	private RelativeLayout mPersonalInfo;
	private LinearLayout myShare;
	private TextView newVersion;
	private ImageView arrowRightIcon;

	/**
	 * Set by fetchData. It stays null when MDao has no record for the current user, and the view
	 * updates are then skipped.
	 */
	private MContact me;
	private MDao mDao;

	/**
	 * 创建界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inherited from BaseFragment. It is inflated without attaching because the
		// fragment manager adds it to the container.
		rootView = inflater.inflate(R.layout.frag_my, container, false);

		mAccountNum = (TextView) rootView
				.findViewById(R.id.actionbar_right_icon_layout_account);
		checkUserInfo = (TextView) rootView.findViewById(R.id.checkUserInfo);

		mHeadIcon = (ImageView) rootView.findViewById(R.id.user_headicon);
		mNickName = (TextView) rootView.findViewById(R.id.user_name);
		mGender = (ImageView) rootView.findViewById(R.id.user_gender_icon);
		arrowRightIcon = (ImageView) rootView
				.findViewById(R.id.arrowRightIcon);

		mSetting = (LinearLayout) rootView.findViewById(R.id.frag_my_setting);
		mSetting.setOnClickListener(this);
		mCollect = (LinearLayout) rootView.findViewById(R.id.frag_my_collect);
		mCollect.setOnClickListener(this);
		mAbout = (LinearLayout) rootView.findViewById(R.id.frag_my_about);
		mAbout.setOnClickListener(this);
		mBuyCar = (LinearLayout) rootView.findViewById(R.id.frag_my_buycar);
		mBuyCar.setOnClickListener(this);
		myBuyRecord = (LinearLayout) rootView
				.findViewById(R.id.frag_my_buyrecord);
		myBuyRecord.setOnClickListener(this);
		myBalance = (LinearLayout) rootView.findViewById(R.id.frag_my_balance);
		myBalance.setOnClickListener(this);
		myAddress = (LinearLayout) rootView
				.findViewById(R.id.frag_my_buyaddress);
		myAddress.setOnClickListener(this);

		newVersion = (TextView) rootView.findViewById(R.id.new_version);
		// Cleared first so the label is empty unless checkVersion finds a newer release.
		newVersion.setText("");
		// 个人信息
		mPersonalInfo = (RelativeLayout) rootView
				.findViewById(com.cydelin.android.ge.R.id.friend_instroduction);
		mNickName.setVisibility(View.VISIBLE);
		mGender.setVisibility(View.VISIBLE);
		arrowRightIcon.setVisibility(View.VISIBLE);
		mPersonalInfo.setOnClickListener(this);
		// 分享界面
		myShare = (LinearLayout) rootView.findViewById(R.id.frag_my_share);
		myShare.setOnClickListener(this);

		// 检测新版本
		checkVersion();
		return rootView;
	}

	/**
	 * 获取我的信息.
	 */
	@Override
	public void fetchData() {
		// Opens a new MDao on each call and looks up the current user. Because onStart calls this
		// method each time the fragment starts, edits saved to the database on other screens show
		// here on return.
		mDao = new MDao(GGApplication.getInstance());
		me = mDao.findMe();

		if (me != null) {
			UrlImageManeger.loadImg(mHeadIcon, me.getHeadIcon(),
					R.drawable.touxiang);
			// Fills the frag_my_useraccount format string with the user's code. A null or empty
			// code is replaced by "" so the format never shows "null".
			mAccountNum.setText(String.format(
					getResources().getString(R.string.frag_my_useraccount),
					(StrUtil.isEmpty(me.getCode()) ? "" : me.getCode())));
			// AppUtil.getName receives remarks, nickname and user name, and its result is used as
			// the display name.
			mNickName.setText(AppUtil.getName(me.getRemarks(),
					me.getNickName(), me.getUserName()));
			// Gender 2 uses login_male_selected and 1 uses login_man_selected. Any other value
			// leaves the icon background as it was.
			if (me.getGender() == 2) {
				mGender.setBackgroundResource(R.drawable.login_male_selected);
			} else if (me.getGender() == 1){
				mGender.setBackgroundResource(R.drawable.login_man_selected);
			}
		}
	}
	
	@Override
	public void onStart() {
		fetchData();
		
		if (me != null) {
			mAccountNum.setText(String.format(
					getResources().getString(R.string.frag_my_useraccount),
					(StrUtil.isEmpty(me.getCode()) ? "" : me.getCode())));
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name "MyFragment" must match the onPageEnd call in onPause for the pair to
		// count as one visit.
		MobclickAgent.onPageStart("MyFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.cydelin.android.ge.R.id.friend_instroduction: // 个人信息
			GGApplication.getInstance().startPersonalInfoAct(getActivity());
			break;
		case R.id.frag_my_buycar: // 购物车
			GGApplication.getInstance().startMyCartAct(getActivity());
			break;
		case R.id.frag_my_buyrecord: // 购买记录
			// Purchase records and balance are web pages. The URLs come from GGHttpApi and open in
			// the app's web view, with false and null as the extra arguments.
			GGApplication.getInstance().previewWebView(getActivity(),
					GGHttpApi.getMyOrderListURL(), false, null);
			break;
		case R.id.frag_my_balance: // 在线余额
			GGApplication.getInstance().previewWebView(getActivity(),
					GGHttpApi.getMyBalance(), false, null);
			break;
		case R.id.frag_my_collect: // 收藏
			GGApplication.getInstance().startFavoriteAct(getActivity());
			break;
		case R.id.frag_my_buyaddress: // 配送地址
			GGApplication.getInstance().startAddressAct(getActivity());
			break;
		case R.id.frag_my_setting: // 设置
			GGApplication.getInstance().startSettingAct(getActivity());
			break;
		case R.id.frag_my_about: // 关于我们
			GGApplication.getInstance().startSettingAboutAct(getActivity());
			break;
		case R.id.frag_my_share: // 分享
			GGApplication.getInstance().startShareInfoAct(getActivity());
		default:
			break;
		}
	}

	@Override
	public void initTitle() {

	}

	private void checkUserInfo() {
		if (!AppUtil.isNetworkAvailable(getActivity())) {
			((BaseActivity) getActivity()).showShortToast(R.string.toast_failed);
		} else {

			GGHttpApi.checkUserInfo(new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					if (ProfileFragment.this.isAdded()) {
						checkUserInfo.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(String reason, Exception e) {
					if (ProfileFragment.this.isAdded()) {
						checkUserInfo.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(String reason, Exception e) {
					if (ProfileFragment.this.isAdded()) {
						checkUserInfo.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onProgress(int progress, int totalSize) {

				}
			});
		}
	}

	/**
	 * Reads the cached version JSON, using "{}" when nothing is stored. With that default,
	 * fastjson returns an empty ClientVersion rather than null, and checkUpdate gets a null name
	 * and the default code.
	 */
	private void checkVersion() {
		ClientVersion mClientVersion = JSON.parseObject(SettingHelper
				.getSharedPreferences(GGApplication.getInstance(),
						"versioninfo", "{}"), ClientVersion.class);
		// The null branch covers a stored value that fastjson parses to null. The label is cleared
		// in that case.
		if (null != mClientVersion) {
			if (checkUpdate(mClientVersion.getAppVername(),
					mClientVersion.getAppVersion())) {
				newVersion.setText("（有新版本）");
			} else {
				newVersion.setText("");
			}
		} else {
			newVersion.setText("");
		}
	}

	/**
	 * 比较APP版本号，如果有新版ture。
	 */
	public boolean prepVersion(String newVersion, String currentVersion) {
		// Reports a newer version only when the new name is non-empty and compareVersion gives a
		// positive result. A null or empty name always gives false.
		boolean result = false;
		// 版本比较
		if (newVersion != null && !"".equals(newVersion)) {
			int comp = UpdateService.compareVersion(newVersion, currentVersion);
			if (comp > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断版本是否需要更新.
	 */
	private boolean checkUpdate(String newVersion, double newVersionCode) {
		// Decides whether the cached version is newer than the installed one.
		PackageInfo info;
		boolean result = true;

		// The version code is checked first, and the name comparison runs only when the code is
		// not higher. Example: cached code 12.0 against installed code 11 returns true at once.
		// Cached code 11 against installed 11 falls through to prepVersion on the two names.
		try {
			info = getActivity().getPackageManager().getPackageInfo(
					GGApplication.getInstance().getPackageName(), 0);
			if (null == info) {
				result = false;
			} else {
				final String currentVersion = info.versionName;
				int currentVersionCode = info.versionCode;

				GGApplication.logger.i("currentVersion:" + currentVersion
						+ ",newVersion:" + newVersion);
				// 比较versionCode和newVersionCode
				if (newVersionCode > currentVersionCode) {
					result = true;
				} else {
					result = false;
				}
				if (!result) {
					result = prepVersion(newVersion, currentVersion);
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the label shows no new version.
			result = false;
		}
		return result;
	}

}
