/*
 * Shows the settings for one friend passed in the intent and keeps the contact's flags, its local
 * MDao record and the server in step. The star checkbox writes starFlag straight to MDao. Checking
 * the blacklist box goes through AddBlackListPopupWindow to addBlackListAction, and unchecking it
 * calls removeBlackListAction directly; both put the checkbox and receiveFlag back when the TXApi
 * call fails. Deleting asks through an XAlertDialog, then calls TXApi.delFriend and removes the
 * local record on success. Back and the left title button open the friend info screen with the
 * current contact.
 */
package com.cydelin.android.ge.friend.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.widget.BasePopupWindow;
import com.cydelin.android.widget.XAlertDialog;

import java.util.ArrayList;

/**
 * @ClassName: SetFriendInfoActivity
 * @Description: 设置好友资料界面
 */
public class SetFriendInfoActivity extends BaseActivity implements android.view.View.OnClickListener
{
	/**
	 * Read from the "contact" extra; its starFlag and receiveFlag mirror the two checkboxes, with
	 * 1 meaning checked, and it is passed back to the friend info screen on leaving.
	 */
	private MContact mcontact;

	private LinearLayout modifyRemark;
	
	private LinearLayout complaint;

	private CheckBox starMark;
	
	private CheckBox addBlacklist;

	private Button deleteFriend;
	
	/**
	 * Created on the first check of the blacklist box and reused.
	 */
	private AddBlackListPopupWindow menuWindow;

	private MDao mDao;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_set_friendinfo);
		mDao = new MDao(BaseApp.getInstance());
		handlerIntent();
		initView();
	}

	private void handlerIntent()
	{
		mcontact = (MContact) getIntent().getSerializableExtra("contact");
	}

	private void initView()
	{
		deleteFriend = (Button) findViewById(R.id.btn_delete_friend);
		deleteFriend.setOnClickListener(this);

		addBlacklist = (CheckBox) findViewById(R.id.add_blacklist_checkBox);
		addBlacklist.setOnClickListener(this);

		starMark = (CheckBox) findViewById(R.id.layout_star_mark_checkbox);
		starMark.setOnClickListener(this);

		if (mcontact != null)
		{
			// With no contact, both boxes keep the state the layout gives them.
			if (mcontact.getStarFlag() == 1)
				starMark.setChecked(true);
			else
				starMark.setChecked(false);
			if (mcontact.getReceiveFlag() == 1)
				addBlacklist.setChecked(true);
			else
				addBlacklist.setChecked(false);
		}

		modifyRemark = (LinearLayout) findViewById(R.id.layout_modify_remark);
		modifyRemark.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.layout_modify_remark)
		{
			BaseApp.getInstance().startModifyRemarkAct(this, mcontact);
		}
		else if (v.getId() == R.id.layout_star_mark_checkbox)
		{
			// A CheckBox flips its state before the click listener runs, so isChecked already
			// holds the new value.
			if (starMark.isChecked())
			{
				mcontact.setStarFlag(1);
			}
			else
			{
				mcontact.setStarFlag(0);
			}
			// The star mark is stored locally only; no server call is made.
			mDao.saveMContact(mcontact);
		}
		else if (v.getId() == R.id.add_blacklist_checkBox)
		{
			if (addBlacklist.isChecked())
			{
				// Checking only opens the confirmation popup; the server is called once the user
				// confirms there.
				if (menuWindow == null)
					menuWindow = new AddBlackListPopupWindow(SetFriendInfoActivity.this);
				if (menuWindow.isShowing())
					menuWindow.dismiss();
				else
					menuWindow.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else
			{
				// Unchecking calls the server at once, with no confirmation.
				removeBlackListAction(mcontact.getUid());
			}
		}
		else if (v.getId() == R.id.btn_delete_friend)
		{
			popDeleteDialog();
		}
	}

    /**
    * @context: 弹出删除好友对话框 
    * @return void
    */
    private void popDeleteDialog()
    {
		// The message names the friend by what AppUtil.getName derives from the remark, nickname
		// and user name.
		String name = AppUtil.getName(mcontact.getRemarks(),
				mcontact.getNickName(), mcontact.getUserName());
		String message = String.format(
				res.getString(R.string.delete_friend_check_message), name);
		
		final XAlertDialog ad = new XAlertDialog(this);
		ad.setTitle("");
		ad.setMessage(message);
		ad.setNegativeButton("取消", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ad.dismiss();
			}
		});
		ad.setPositiveButton("删除", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ad.dismiss();
				deleteFriendAction(mcontact.getUid());
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// mcontact carries the star and blacklist flags changed here to the friend info screen.
		BaseApp.getInstance().startFriendInfoAct(this, mcontact);
	}

	@Override
	public void initTitleBar()
	{
		// Each setting is saved as it changes, so the right title button is hidden and
		// onRightClick does nothing.
		setRightTextVisible(View.GONE);
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitle("资料设置");
	}

	@Override
	public void onLeftClick()
	{
		BaseApp.getInstance().startFriendInfoAct(this, mcontact);
	}

	@Override
	public void onRightClick()
	{
	}

    /**
    * @context: 加入黑名单
    * @return void
    */
	private void addBlackListAction(String friendId)
	{
		// Sends a one-element list holding friendId; each ending callback closes the progress
		// dialog.
		ArrayList<String> friends = new ArrayList<String>();
		friends.add(friendId);
		showProgressDialog();
		TXApi.addBlackList(friends, new ClientCallback()
		{
			@Override
			public void onSuccess(Object data)
			{
				closeProgressDialog();
				showShortToast(R.string.toast_add_blacklist);
				// receiveFlag 1 is saved only after the server agrees.
				mcontact.setReceiveFlag(1);
				mDao.saveMContact(mcontact);
			}

			@Override
			public void onFailure(String message, Exception e)
			{
				closeProgressDialog();
				// On failure or error the flag and the checkbox go back to not blacklisted, and
				// the server message is shown.
				mcontact.setReceiveFlag(0);
				addBlacklist.setChecked(false);
				showShortToast(message);
			}

			@Override
			public void onError(String message, Exception e)
			{
				closeProgressDialog();
				mcontact.setReceiveFlag(0);
				addBlacklist.setChecked(false);
				showShortToast(message);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize)
			{
			}
		});

	}

    /**
    * @context: 从黑名单中删除 
    * @return void
    */
	private void removeBlackListAction(String friendId)
	{
		ArrayList<String> friends = new ArrayList<String>();
		friends.add(friendId);
		showProgressDialog();
		TXApi.removeBlackList(friends, new ClientCallback()
		{
			@Override
			public void onSuccess(Object data)
			{
				closeProgressDialog();
				// Removal succeeded, so receiveFlag 0 is saved locally.
				mcontact.setReceiveFlag(0);
				mDao.saveMContact(mcontact);
			}

			@Override
			public void onFailure(String message, Exception e)
			{
				closeProgressDialog();
				// Removal failed, so the contact is shown as blacklisted again.
				mcontact.setReceiveFlag(1);
				addBlacklist.setChecked(true);
				showShortToast(message);
			}

			@Override
			public void onError(String message, Exception e)
			{
				closeProgressDialog();
				mcontact.setReceiveFlag(1);
				addBlacklist.setChecked(true);
				showShortToast(message);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize)
			{
			}
		});
	}

    /**
    * @context: 删除好友
    * @return void
    */
	private void deleteFriendAction(String friendId)
	{
		ArrayList<String> friends = new ArrayList<String>();
		friends.add(friendId);
		showProgressDialog();
		TXApi.delFriend(friends, new ClientCallback()
		{
			@Override
			public void onSuccess(Object data)
			{
				closeProgressDialog();
				// The local contact is removed only after the server delete succeeds; the main
				// message tab opens only when the bridge is set.
				mDao.deleteMContact(mcontact);
				if(BaseApp.getInstance().interfaceBridge!=null){
					BaseApp.getInstance().interfaceBridge.startMainMessageTab(SetFriendInfoActivity.this);
				}
			}

			@Override
			public void onFailure(String message, Exception e)
			{
				// On failure the contact stays and only the message is shown.
				closeProgressDialog();
				showShortToast(message);
			}

			@Override
			public void onError(String message, Exception e)
			{
				closeProgressDialog();
				showShortToast(message);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize)
			{
			}
		});
	}

	/**
	 * Confirmation popup for blacklisting. The red confirm button starts addBlackListAction, while
	 * cancel and closePopupWindow both clear the checkbox, set receiveFlag to 0 and save the
	 * contact.
	 */
	private class AddBlackListPopupWindow extends BasePopupWindow
	{

		public AddBlackListPopupWindow(Activity context)
		{
			super(context);
			addTitle("加入黑名单，您将不会收到对方消息 ");
			addBottomBtnOnly("确定", res.getColor(R.color.menu_text_red),
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dismiss();
						addBlackListAction(mcontact.getUid());
					}
				});
			addCancel("取消", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					addBlacklist.setChecked(false);
					mcontact.setReceiveFlag(0);
					mDao.saveMContact(mcontact);
				}
			});
		}

		/**
		 * Runs the base close, then undoes the tick the checkbox got before the popup opened.
		 */
		@Override
		public void closePopupWindow()
		{
			super.closePopupWindow();
			addBlacklist.setChecked(false);
			mcontact.setReceiveFlag(0);
			mDao.saveMContact(mcontact);
		}
		
		
	}
}
