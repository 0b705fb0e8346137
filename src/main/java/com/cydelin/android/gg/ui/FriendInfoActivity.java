/*
 * Shows one contact's profile and the actions that fit it. onCreate reads the user's own contact
 * from ContactDao and the shown contact from the intent's "contact" extra. It then builds the
 * action menu, binds the views and fills them in refreshViews; onNewIntent repeats only the
 * reading and filling, since the views are bound already. The friend flag chooses between sending
 * a friend request through HttpApi.addFriends and starting a chat, and controls whether the title
 * bar's settings button shows. Taps open the head-icon viewer, a popup on the phone row, or the
 * remark editor.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelin.android.gg.data.AddressResolver;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.gg.ui.widget.ActionPopupMenu;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 好友对象 */
	MContact contact;
	/** 自己对象 */
	private MContact selfContact;
	/** 头像 */
	private ImageView headerImage;
	/** 备注名称 */
	private TextView remarkNameText;
	/** 用户名 */
	private TextView usernameText;
	/** 性别图标 */
	private ImageView genderIcon;
	/** 星标图标 */
	private ImageView starIcon;
	/** 描述 */
	private TextView descText;
	/** 来源 */
	private LinearLayout whereLayout;
	private TextView whereText;
	/** 个性签名 */
	private LinearLayout signatureLayout;
	private TextView signatureText;
	/** 电话 */
	private LinearLayout phoneLayout;
	private TextView phoneText;
	/** 相册 */
	private LinearLayout photoLayout;
	/**
	 * Created once in showActionMenu and reused; its items are cleared and added again on every
	 * call.
	 */
	ActionPopupMenu actionMenu = null;
	/** 备注名称 */
	private LinearLayout remarkLayout;
	/** 添加按钮 */
	private Button addFriendButton;
	/** 发送消息按钮 */
	private Button sendMsgButton;

	ContactDao contactDao;
	private AddressResolver addressResolver;
	/**
	 * The raw extra as read; contact changes only when it is an MContact.
	 */
	private Object contactObject;
	/**
	 * item点击监听器
	 */
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	AvatarPopupWindow avatarPopup;

	/**
	 * 弹出菜单点击监听器
	 */
	private final View.OnClickListener avatarMenuListener = new PopupItemListener(this);

	private void loadContact(Intent intent) {
		contactObject = intent.getSerializableExtra("contact");
		// finish() only schedules closing: onCreate still goes on to initAll, where refreshViews
		// does nothing while contact is null. An extra of another type leaves contact as it was.
		if (contactObject == null) {
			finish();
		} else {
			if (contactObject instanceof MContact) {
				contact = (MContact) contactObject;
			}
		}
	}

	private void initViews() {
		signatureLayout = (LinearLayout) findViewById(R.id.act_friendinfo_signature_layout);
		whereLayout = (LinearLayout) findViewById(R.id.act_friendinfo_where_layout);
		remarkLayout = (LinearLayout) findViewById(R.id.act_friendinfo_remark_layout);
		remarkLayout.setOnClickListener(this);
		signatureText = (TextView) findViewById(R.id.act_friendinfo_signature);
		phoneText = (TextView) findViewById(R.id.act_friendinfo_phone);
		whereText = (TextView) findViewById(R.id.act_friendinfo_where);

		phoneLayout = (LinearLayout) findViewById(R.id.my_phone_layout);
		photoLayout = (LinearLayout) findViewById(R.id.my_photo_layout);
		phoneLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);

		headerImage = (ImageView) findViewById(R.id.act_friendinfo_headerImg);
		headerImage.setOnClickListener(this);
		remarkNameText = (TextView) findViewById(R.id.act_remark_username);
		usernameText = (TextView) findViewById(R.id.act_username);
		genderIcon = (ImageView) findViewById(R.id.user_gender_icon);
		starIcon = (ImageView) findViewById(R.id.act_friendinfo_start_remark);
		descText = (TextView) findViewById(R.id.act_descrip);
		addFriendButton = (Button) findViewById(R.id.add_friend_btn);
		addFriendButton.setOnClickListener(this);
		sendMsgButton = (Button) findViewById(R.id.send_msg_btn);
		sendMsgButton.setOnClickListener(this);
	}

	private void refreshViews() {
		if (contact != null) {
			ImageLoader.displayImage(headerImage, contact.getHeadIcon());
			// With remarks set, the remark becomes the main name and the nickname, or the user
			// name when the nickname is empty, goes into the secondary line; without remarks
			// AppUtil.getDisplayName picks the main name and the secondary line is hidden.
			if (!StrUtil.isEmpty(contact.getRemarks())) {
				String text = StrUtil.isEmpty(contact.getNickName()) ? contact.getUserName() : contact.getNickName();
				remarkNameText.setText(contact.getRemarks());
				usernameText.setVisibility(View.VISIBLE);
				usernameText.setText(String.format(getResources().getString(R.string.frag_my_nickname), text));
			} else {
				remarkNameText.setText(AppUtil.getDisplayName(null, contact.getNickName(), contact.getUserName()));
				usernameText.setVisibility(View.GONE);
			}
			// Gender values 1 and 2 each have an icon; any other value hides it.
			if (contact.getGender() == 1) {
				genderIcon.setImageResource(R.drawable.login_man_selected);
				genderIcon.setVisibility(View.VISIBLE);
			} else if (contact.getGender() == 2) {
				genderIcon.setImageResource(R.drawable.login_male_selected);
				genderIcon.setVisibility(View.VISIBLE);
			} else {
				genderIcon.setVisibility(View.GONE);
			}
			// A null or empty code is shown as an empty string inside the formatted account text.
			descText.setText(String.format(getResources().getString(R.string.frag_my_useraccount),
					StrUtil.isEmpty(contact.getCode()) ? "" : contact.getCode()));
			// The stored address is resolved to a name by AddressResolver; the row is hidden when
			// no name comes back.
			String where = addressResolver.getAddressName(contact.getAddress());
			if (!StrUtil.isEmpty(where)) {
				whereLayout.setVisibility(View.VISIBLE);
				whereText.setText(where);
			} else {
				whereLayout.setVisibility(View.GONE);
			}
			if (!StrUtil.isEmpty(contact.getSignature())) {
				signatureLayout.setVisibility(View.VISIBLE);
				signatureText.setText(contact.getSignature());
			} else {
				signatureLayout.setVisibility(View.GONE);
			}
			// The phone row is shown only for friends who have a mobile number.
			if (contact.getFriendFlag() == 1 && !StrUtil.isEmpty(contact.getMobile())) {
				phoneLayout.setVisibility(View.VISIBLE);
				phoneText.setText(contact.getMobile());
			} else {
				phoneLayout.setVisibility(View.GONE);
			}

			if (contact.getStarFlag() == 1) {
				starIcon.setVisibility(View.VISIBLE);
			} else {
				starIcon.setVisibility(View.GONE);
			}

			// For friends the add button is hidden and the send button made visible, then hidden
			// again unless the receive flag is 0.
			if (contact.getFriendFlag() == 1) {
				addFriendButton.setVisibility(View.GONE);
				sendMsgButton.setVisibility(View.VISIBLE);
				sendMsgButton.setText("发送消息");
				if (contact.getReceiveFlag() == 0) {
					sendMsgButton.setVisibility(View.VISIBLE);
				} else {
					sendMsgButton.setVisibility(View.GONE);
				}

				// Hides the settings menu when the profile is the user's own. contact.getCode()
				// may be null here.
				if (selfContact != null && contact.getCode() != null && contact.getCode().equals(selfContact.getCode())) {
					setRightVisibility(View.GONE);
				} else {
					setRightVisibility(View.VISIBLE);
				}
			} else {
				// Non-friends get only the add button, and the settings button is hidden for them.
				addFriendButton.setVisibility(View.VISIBLE);
				sendMsgButton.setVisibility(View.GONE);
				setRightVisibility(View.GONE);
				addFriendButton.setText("添加到好友");
			}
		}
	}
	
	/**
	 * 发送好友邀请
	 */
	private void sendFriendRequest() {
		// The progress indicator is shown first so both branches can close it; on the request path
		// closing it is left to UidListCallback.
		showProgress();
		if (!AppUtil.isNetworkAvailable(this)) {
			dismissProgress();
			showToast(R.string.toast_failed);
		} else {
			// addFriends takes a list, which here holds only this contact's uid.
			ArrayList<String> uids = new ArrayList<String>();
			uids.add(contact.getUid());
			HttpApi.addFriends(uids, new UidListCallback(this));
		}
	}

	@SuppressWarnings("deprecation")
	private void showActionMenu() {
		if (null == actionMenu) {
			actionMenu = new ActionPopupMenu(this);
		}
		// Clearing before adding keeps repeated calls from duplicating the single remark entry (id
		// 5).
		actionMenu.clearItems();
		actionMenu.addItem(5, getString(R.string.action_editRemarkName), getResources().getDrawable(R.drawable.ofm_remarks_icon));
		actionMenu.show();
		actionMenu.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void setupTitleBar() {
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightDrawables(ResUtil.getDrawable(R.drawable.menu_my), null, null, null);
		setTitleText("详细资料");
	}

	@Override
	public void onTitleRightClick() {
		// Opens the settings for the shown contact; refreshViews shows this button only for
		// friends who are not the user.
		GGApplication.getInstance().openContactSettings(this, contact);
	}

	protected void initAll() {
		// The action menu is built and shown before initViews binds the views; refreshViews then
		// fills them.
		showActionMenu();
		initViews();
		refreshViews();
	}

	@Override
	public void exitActivity() {
		super.exitActivity();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_friendinfo);
		contactDao = new ContactDao(GGApplication.getInstance());
		addressResolver = new AddressResolver(GGApplication.getInstance());
		// selfContact must be loaded before refreshViews so the own-profile check can hide the
		// settings button.
		selfContact = contactDao.getSelfContact();
		loadContact(getIntent());
		initAll();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		loadContact(intent);
		refreshViews();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.act_friendinfo_headerImg:
			// Opens the viewer only when a contact with a head icon URL exists.
			if (contact != null && !TextUtils.isEmpty(contact.getHeadIcon())) {
				ArrayList<String> photos = new ArrayList<String>();
				photos.add(contact.getHeadIcon());
				GGApplication.getInstance().showImageViewer(this, 0, photos, false);
			}
			break;
		case R.id.my_phone_layout:
			// The popup is built on first use and reused; tapping the phone row while it shows
			// closes it instead.
			if (avatarPopup == null) {
				avatarPopup = new AvatarPopupWindow(this, this, avatarMenuListener);
			}
			if (avatarPopup.isShowing()) {
				avatarPopup.dismiss();
			} else {
				avatarPopup.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.act_friendinfo_remark_layout:
			// The remark editor receives the whole contact as a Serializable extra.
			intent = new Intent();
			intent.setClass(this, ModifyRemarkActivity.class);
			intent.putExtra("contact", (Serializable) contact);
			startActivity(intent);
			break;
		case R.id.add_friend_btn:
			sendFriendRequest();
			break;
		case R.id.send_msg_btn:
			// 发送消息
			if (contact != null && contact.getFriendFlag() == 1) {
				GGApplication.getInstance().startChat(this, contact.getCode(), true);
			}
			break;
		}
	}
}
