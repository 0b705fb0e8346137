/*
 * Shows the profile of one contact passed as the "contact" intent extra and offers actions on it.
 * handlerIntent stores the extra, initView binds and wires the views, and initData fills them from
 * mcontact. onNewIntent repeats handlerIntent and initData so a reused instance shows the new
 * contact. Depending on the friend flag, the page either lets the user send a friend request
 * through TXApi, or shows the phone number, a call popup and a send-message button. The right
 * title button opens friend settings only in the YG app and is hidden on the user's own profile.
 */
package com.cydelin.android.ge.friend.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.widget.BasePopupWindow;

import java.util.ArrayList;

/**
 * 朋友信息界面
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Current user as stored locally; initData compares codes with it to tell whether the profile
	 * shown is the user's own.
	 */
	private MContact me;
	private LinearLayout addressLayout;
	private LinearLayout signatureLayout;
	private TextView signatureText;

	/** 好友相关 **/
	private MContact mcontact;
	/**
	 * Raw extra; mcontact is only updated when this is an MContact, so a different type leaves
	 * mcontact at its previous value (null on first creation, which makes initData return early).
	 */
	private Object contact;
	private Button addFriendBtn,sendMsgBtn;
	private LinearLayout remarkLayout;
	private MDao mDao;
	/** 好友相关 **/
	private CallContactPopupWindow menuWindow;
	private LinearLayout my_phone_layout,my_photo_layout;
	private TextView phoneText,addressText;
	private ImageView headerImg,genderIcon,starIcon;
	private TextView userNameOrRemark,userName,descrip;
	private ProvinceCityZoneDao areaDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_friendinfo);
		mDao = new MDao(BaseApp.getInstance());
		areaDao = new ProvinceCityZoneDao(BaseApp.getInstance());
		me = mDao.findMe();
		// Must run before init, since initData reads mcontact set here.
		handlerIntent(getIntent());
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handlerIntent(intent);
		initData();
	}
	protected void init(){
		initView();
		initData();
	}

	private void handlerIntent(Intent intent) {
		contact = intent.getSerializableExtra("contact");
		if(contact == null){
			// finish does not stop onCreate, so init still runs; with mcontact null, initData
			// returns without filling anything.
			finish();
		}else{
			if(contact instanceof MContact){
				mcontact = (MContact)contact;
			}
		}
	}

	private void initView() {
		signatureLayout = (LinearLayout) findViewById(R.id.act_friendinfo_signature_layout);
		addressLayout = (LinearLayout) findViewById(R.id.act_friendinfo_where_layout);
		remarkLayout = (LinearLayout) findViewById(R.id.act_friendinfo_remark_layout);
		remarkLayout.setOnClickListener(this);
		signatureText = (TextView) findViewById(R.id.act_friendinfo_signature);
		phoneText = (TextView) findViewById(R.id.act_friendinfo_phone);
		addressText = (TextView) findViewById(R.id.act_friendinfo_where);
		my_phone_layout = (LinearLayout) findViewById(R.id.my_phone_layout);
		my_photo_layout = (LinearLayout) findViewById(R.id.my_photo_layout);

		my_phone_layout.setOnClickListener(this);
		my_photo_layout.setOnClickListener(this);
		headerImg = (ImageView)findViewById(R.id.act_friendinfo_headerImg);
		headerImg.setOnClickListener(this);
		userNameOrRemark = (TextView) findViewById(R.id.act_remark_username);
		userName = (TextView) findViewById(R.id.act_username);
		genderIcon = (ImageView) findViewById(R.id.user_gender_icon);
		starIcon = (ImageView) findViewById(R.id.act_friendinfo_start_remark);
		descrip = (TextView) findViewById(R.id.act_descrip);

		addFriendBtn = (Button) findViewById(R.id.add_friend_btn);
		addFriendBtn.setOnClickListener(this);
		sendMsgBtn = (Button)findViewById(R.id.send_msg_btn);
		sendMsgBtn.setOnClickListener(this);
	}

	private void initData() {
		if(mcontact == null){
			return;
		}
		UrlImageManeger.loadImg(headerImg, mcontact.getHeadIcon(), R.drawable.touxiang);
		// With a remark, the remark becomes the title and the nickname goes on a second line,
		// falling back to the user name when the nickname is empty. For example, remark "Boss",
		// empty nickname and user name "li" show "Boss" with "li" formatted below.
		if(!StrUtil.isEmpty(mcontact.getRemarks())){
			String nickName = StrUtil.isEmpty(mcontact.getNickName()) ? mcontact.getUserName() : mcontact.getNickName();
			userNameOrRemark.setText(mcontact.getRemarks());
			userName.setVisibility(View.VISIBLE);
			userName.setText(String.format(getResources().getString(R.string.frag_my_nickname), nickName));
		}else{
			userNameOrRemark.setText(AppUtil.getName(null, mcontact.getNickName(), mcontact.getUserName()));
			userName.setVisibility(View.GONE);
		}
		// Gender 1 and 2 each pick an icon; any other value hides the icon.
		if(mcontact.getGender() == 1){
			genderIcon.setImageResource(R.drawable.login_man_selected);
			genderIcon.setVisibility(View.VISIBLE);
		}else if(mcontact.getGender() == 2){
			genderIcon.setImageResource(R.drawable.login_male_selected);
			genderIcon.setVisibility(View.VISIBLE);
		}else{
			genderIcon.setVisibility(View.GONE);
		}
		descrip.setText(String.format(getResources().getString(R.string.frag_my_useraccount),
				StrUtil.isEmpty(mcontact.getCode()) ? "" : mcontact.getCode()));
		// The stored address value is translated to an area name through the area table; if the
		// lookup yields nothing, the address row is hidden.
		String mAddress = areaDao.getAreaName(mcontact.getAddress());
		if(!StrUtil.isEmpty(mAddress)){
			addressLayout.setVisibility(View.VISIBLE);
			addressText.setText(mAddress);
		}else{
			addressLayout.setVisibility(View.GONE);
		}
		if(!StrUtil.isEmpty(mcontact.getSignature())){
			signatureLayout.setVisibility(View.VISIBLE);
			signatureText.setText(mcontact.getSignature());
		}else{
			signatureLayout.setVisibility(View.GONE);
		}
		// The phone row, and with it the call popup, is only reachable for friends who have a
		// mobile number.
		if(mcontact.getFriendFlag() == 1 && !StrUtil.isEmpty(mcontact.getMobile())){
			my_phone_layout.setVisibility(View.VISIBLE);
			phoneText.setText(mcontact.getMobile());
		}else{
			my_phone_layout.setVisibility(View.GONE);
		}
		if(mcontact.getStarFlag() == 1){
			starIcon.setVisibility(View.VISIBLE);
		}else{
			starIcon.setVisibility(View.GONE);
		}
		if(mcontact.getFriendFlag() == 1){
			addFriendBtn.setVisibility(View.GONE);
			sendMsgBtn.setVisibility(View.VISIBLE);
			sendMsgBtn.setText("发送消息");
			// For friends, the send button ends up visible only when receiveFlag is 0.
			if(mcontact.getReceiveFlag() == 0){
				sendMsgBtn.setVisibility(View.VISIBLE);
			}else{
				sendMsgBtn.setVisibility(View.GONE);
			}
			if(me != null){
				// Matching codes mean the profile is the user's own, so the settings button is
				// hidden. If the current user is unknown, it is shown.
				if(mcontact.getCode() != null && mcontact.getCode().equals(me.getCode())){ // 自己 
					setRightTextVisible(View.GONE);
				}else{
					setRightTextVisible(View.VISIBLE);
				}
			}else{
				setRightTextVisible(View.VISIBLE);
			}

		}else{
			addFriendBtn.setVisibility(View.VISIBLE);
			sendMsgBtn.setVisibility(View.GONE);
			setRightTextVisible(View.GONE);
			addFriendBtn.setText("添加到好友");
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.my_phone_layout){
			if (menuWindow == null) {
				menuWindow = new CallContactPopupWindow(
						FriendInfoActivity.this);
			}
			// Tapping the phone row toggles the popup, anchored at the bottom centre of the main
			// layout.
			if (menuWindow.isShowing()) {
				menuWindow.dismiss();
			} else {
				menuWindow.showAtLocation(
						(View) findViewById(R.id.main),
						Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0,
						0);
			}
		}else if(v.getId() == R.id.my_photo_layout){
		}else if(v.getId() == R.id.add_friend_btn){
			executeFriend();
		}else if(v.getId() == R.id.send_msg_btn){
			// Messaging opens only for friends, keyed by the contact's code.
			if(mcontact != null && mcontact.getFriendFlag() == 1){
				BaseApp.getInstance().startMsgAct(this, mcontact.getCode(), true);
			}
		}else if(v.getId() == R.id.act_friendinfo_headerImg){
			// Opens the image viewer on a single-entry list at index 0, only when a head icon
			// exists.
			if(mcontact != null && !TextUtils.isEmpty(mcontact.getHeadIcon())){
				ArrayList<String> picPaths = new ArrayList<String>();
				picPaths.add(mcontact.getHeadIcon());
				BaseApp.getInstance().showPic(this, 0, picPaths, false);
			}
		}
	}

	private void executeFriend() {
		// The progress dialog is shown first and closed on every path below: no network, success,
		// failure and error.
		showProgressDialog();
		if(!AppUtil.isNetworkAvailable(FriendInfoActivity.this)){
			closeProgressDialog();
			showShortToast(R.string.toast_failed);
		}else{
			ArrayList<String> friends = new ArrayList<String>();
			// The request carries a one-element list with this contact's uid.
			friends.add(mcontact.getUid());
			TXApi.executeFriends(friends, new ClientCallback() {
				@Override
				public void onSuccess(Object result) {
					closeProgressDialog();
					// On success, the friend flag is set to 0 and the contact is saved locally
					// before the confirmation toast.
					mcontact.setFriendFlag(0);
					mDao.saveMContact(mcontact);
					showShortToast(R.string.toast_request_sended);
				}

				@Override
				public void onFailure(String turnCode, Exception exception) {
					closeProgressDialog();
					// The failure and error callbacks show the returned code string directly as
					// the toast text.
					showShortToast(turnCode);
				}

				@Override
				public void onError(String httpcode, Exception exception) {
					closeProgressDialog();
					showShortToast(httpcode);
				}

				@Override
				public void onProgress(int current, int count) {

				}
			});
		}
	}

	@Override
	public void onBackPressed() {

		finish();

	}

	@Override
	public void initTitleBar() {
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitle("详细资料");
		// The right icon exists only in the YG app, and onRightClick checks the same condition
		// before opening friend settings.
		if(BaseApp.getInstance().isYGApp()){
			setRightTextCompoundDrawables(res.getDrawable(R.drawable.menu_my), null, null, null);
		}
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();

	}

	@Override
	public void onRightClick() {
		if(BaseApp.getInstance().isYGApp()){
			BaseApp.getInstance().startSetFriendInfoAct(this, mcontact);
		}
	}

	private class CallContactPopupWindow extends BasePopupWindow {

		public CallContactPopupWindow(Activity context) {
			super(context);
			// The single button closes the popup, then dials the contact's mobile directly with
			// ACTION_CALL, which on Android needs the CALL_PHONE permission.
			addBottomBtnOnly("呼叫联系人", -1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					String telNum = mcontact.getMobile();
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + telNum));
					startActivity(intent);
				}
			});
			addCancel();
		}
	}

}
