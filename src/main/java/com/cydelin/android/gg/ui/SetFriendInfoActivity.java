/*
 * Settings screen for one friend, passed in the "contact" extra: edit remarks, star, blacklist,
 * complain or delete. onCreate reads the friend before wiring the views, since initViews sets both
 * checkboxes from the friend's flags. Star changes are saved locally through ContactDao at once.
 * Blacklist and delete changes go to the server through HttpApi, each after showProgress, with
 * callback objects that receive this activity. Back and the title bar's left button both open the
 * friend's info screen with the same MContact object rather than just finishing.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 修改好友信息以及删除好友
 * 
 * 
 */
public class SetFriendInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created on the first check of the blacklist box and reused after that.
	 */
	BlacklistPopup blacklistPopup;

	MContact friend;
	private LinearLayout remarkLayout;

	

	private CheckBox starCheckBox;

	private LinearLayout complaintLayout;

	private Button deleteButton;

	ContactDao dao;

	CheckBox blacklistCheckBox;

	private void readFriendFromIntent() {
		Intent data = getIntent();
		friend = (MContact) data.getSerializableExtra("contact");
	}

	private void initViews() {
		deleteButton = (Button) findViewById(R.id.btn_delete_friend);
		deleteButton.setOnClickListener(this);
		
		blacklistCheckBox = (CheckBox) findViewById(R.id.add_blacklist_checkBox);
		blacklistCheckBox.setOnClickListener(this);
		
		starCheckBox = (CheckBox) findViewById(R.id.layout_star_mark_checkbox);
		starCheckBox.setOnClickListener(this);
		// When the extra is missing, friend is null and both checkboxes keep their state from the
		// layout.
		if (friend!=null) {
			if (friend.getStarFlag()==1) {
				starCheckBox.setChecked(true);
			}else{
				starCheckBox.setChecked(false);
			}
			
			// A receive flag of 1 is shown as blacklisted; any other value leaves the box
			// unchecked.
			if (friend.getReceiveFlag()==1) {
				blacklistCheckBox.setChecked(true);
			}else{
				blacklistCheckBox.setChecked(false);
			}
			
		}
		remarkLayout = (LinearLayout) findViewById(R.id.layout_modify_remark);
		remarkLayout.setOnClickListener(this);
		
		complaintLayout = (LinearLayout) findViewById(R.id.layout_complaint);
		complaintLayout.setOnClickListener(this);
		
	}
	
	

	/**
	 * The single uid is wrapped in a list because the HttpApi call takes a list. Progress is shown
	 * before the request starts, and RemoveBlacklistCallback receives this activity.
	 */
	private void removeFromBlacklist(String uid) {
		ArrayList<String> uidList=new ArrayList<String>();
		uidList.add(uid);
		showProgress();
		HttpApi.removeBlacklist(uidList,new RemoveBlacklistCallback(this));
	}
	
	private void addToBlacklist(String uid) {
		ArrayList<String> uidList=new ArrayList<String>();
		uidList.add(uid);
		showProgress();
		HttpApi.addBlacklist(uidList,new AddBlacklistCallback(this));
		
	}



	/**
	 * 点击删除好友确认对话框
	 */
	private void showDeleteConfirm() {
		// The friend's display name is formatted into the delete_friend_check_message string. The
		// dialog title is left empty.
		String title = AppUtil.getDisplayName(friend.getRemarks(),
				friend.getNickName(), friend.getUserName());
		String message=String.format(ResUtil.getString(R.string.delete_friend_check_message), title);
		ConfirmDialog d = new ConfirmDialog(this);
		d.setTitleText("");
		d.setMessageText(message);

		d.setNegativeButton("取消", new CancelDeleteListener(this, d));

		d.setPositiveButton("删除", new ConfirmDeleteListener(this, d));
	}

	/**
	 * 删除好友
	 */
	final void deleteFriend(String uid) {
		// Same request pattern as the blacklist helpers: one uid in a list, progress shown, then
		// HttpApi.deleteFriends with a DeleteFriendCallback holding this activity. The method is
		// package-visible and final, unlike those private helpers.
		ArrayList<String> uidList=new ArrayList<String>();
		uidList.add(uid);
		showProgress();
		HttpApi.deleteFriends(uidList,new DeleteFriendCallback(this));
	}
	 
	/**
	 * Built when the activity is constructed, before onCreate, and handed to BlacklistPopup as its
	 * click handler.
	 */
	private final View.OnClickListener clickListener = new BlacklistOptionListener(this);
	
	//*****************************************Activity生命周期******************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_set_friendinfo);
		
		dao = new ContactDao(GGApplication.getInstance());
		// friend must be read before initViews, which reads its star and receive flags.
		readFriendFromIntent();
		initViews();
	}
	
	

	//*****************************************接口实现******************************************
	@Override
	public void initTitleBar() {
		this.setRightVisibility(View.GONE);
		setTitleBarIcons(ResUtil.getDrawable(R.drawable.back_holo_light),null,null,null);
		setTitleText("资料设置");
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onLeftClick() {
		// Opens the friend's info screen with the same object, which carries any star change made
		// here, instead of finishing through the base class.
		GGApplication.getInstance().openContactInfo(this, friend);
	}

	/**
	 * Back takes the same path as the left button.
	 */
	@Override
	public void onBackPressed() {
		GGApplication.getInstance().openContactInfo(this, friend);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改备注
		case R.id.layout_modify_remark:
			GGApplication.getInstance().openRemarkEditor(this, friend);
			break;
		// 标星
		case R.id.layout_star_mark_checkbox:
			// A CheckBox toggles itself before its click listener runs, so isChecked already holds
			// the new state. Checked sets flag 1 and unchecked sets 0, and the change is written
			// to the database straight away.
			if (starCheckBox.isChecked()) {
				friend.setStarFlag(1);
			} else {
				friend.setStarFlag(0);
			}

			dao.updateContact(friend);
			break;
		// 加入黑名单
		case R.id.add_blacklist_checkBox:
			// Checked means the user has just asked to blacklist: the popup is shown at the bottom
			// of the main view, or dismissed if it is already showing. Unchecking removes the
			// friend from the server blacklist at once, with no popup.
			if (blacklistCheckBox.isChecked()) {
				if (blacklistPopup == null)
					blacklistPopup = new BlacklistPopup(this, this, clickListener);
				if (blacklistPopup.isShowing()) {
					blacklistPopup.dismiss();
				}
				else {
					blacklistPopup.showAtLocation(findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}else{
				removeFromBlacklist(friend.getUid());
			}
			
			break;
		// 投诉
		case R.id.layout_complaint:
			GGApplication.getInstance().openComplaint(this, friend);
			break;
		case R.id.btn_delete_friend:
			showDeleteConfirm();
			break;
		default:
			break;
		}
	}

}
