/*
 * A chat text bubble that shows a message's attached text with emoji and span formatting, and
 * offers a long-press menu to copy, forward or favorite that text. The click and long-click
 * listeners are attached only in initView, so the message, the contact's uid, avatar and display
 * name, the local user's name and avatar, and the MDao are all set before any menu action runs.
 * Favoriting first checks the local table by message id, then posts to the server through TXApi,
 * and on success saves the record locally with the returned reference id. The hosting context is
 * cast to BaseActivity for toasts and progress dialogs.
 */
package com.cydelin.android.ge.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.emojicon.EmojiconTextView;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.ui.RecentContactsActivity;
import com.cydelin.android.ge.message.utils.TextSpanUtil;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;

public class ChatTextView extends EmojiconTextView implements View.OnClickListener, View.OnLongClickListener {
	private Context context;
	private Msg msg;
	private String someoneHead;
	private String someoneRemarks;
	private String someoneUid;
	private String myRemarks;
	private String myHead;
	private MDao mDao;

	public ChatTextView(Context context) {
		super(context);
		this.context = context;
		// Emoji are drawn at 20dp converted to pixels, the same in both constructors.
		mEmojiconSize = AppUtil.dip2px(20);
	}

	public ChatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mEmojiconSize = AppUtil.dip2px(20);
	}

	/**
	 * 初始化组件
	 */
	public void initView(Msg msg, Object seller, String myHead, String myRemarks) {
		mDao = new MDao(context);
		this.msg = msg;
		// The contact arrives as Object and is cast to MContact, so any other type throws
		// ClassCastException here.
		someoneUid = ((MContact) seller).getUid();
		someoneHead = ((MContact) seller).getHeadIcon();
		// The display name comes from AppUtil.getName, given the remarks, nickname and user name
		// in that order; it is reused as the dialog title and the favorite's user name.
		someoneRemarks = AppUtil.getName(((MContact) seller).getRemarks(), ((MContact) seller).getNickName(),
				((MContact) seller).getUserName());
		this.myHead = myHead;
		this.myRemarks = myRemarks;
		setText(msg.getAttachstr());
		// Called after setText, so the span formatting is applied to the message text just set.
		TextSpanUtil.msgTextSpan(context, this);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onLongClick(View v) {
		String title;
		// A direct value of 0 titles the menu with the local user's name; any other value uses the
		// contact's name.
		if (msg.getDirect() == 0) {
			title = myRemarks;
		} else {
			title = someoneRemarks;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title).setItems(new String[] { "复制", "转发", "收藏" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The indexes follow the item array order: 0 copies, 1 forwards, 2 favorites.
				switch (which) {
				case 0:
					copy();
					break;
				case 1:
					forwardMessage();
					break;
				case 2:
					// Duplicate check by message id: if a local favorite already exists, the
					// favorite toast is shown and no request is sent.
					CollectMessage mCollect = mDao.findCollectMessage(msg.getMsgId());
					if (mCollect != null) {
						((BaseActivity) context).showShortToast(R.string.toast_collect);
						return;
					}
					collectMessage();
					break;

				default:
					break;
				}
			}
		});
		dialog.show();
		// Returning true consumes the long press, so the empty click handler is not also
		// triggered.
		return true;
	}

	/**
	 * 收藏
	 */
	private void collectMessage() {
		Environment.getExternalStorageDirectory().getAbsolutePath();
		// With empty attached text nothing is saved and no message is shown.
		if (StrUtil.isEmpty(msg.getAttachstr()))
			return;
		MFavorite mFavorite = new MFavorite();
		mFavorite.content = msg.getAttachstr();

		CollectMessage collect = new CollectMessage();
		collect.setMsgId(msg.getMsgId());
		// The stored content is the JSON form of an MFavorite holding the text, and it is tagged
		// with content type 1.
		collect.setContext(JSON.toJSONString(mFavorite));
		collect.setContextType(1);
		collect.setUserPhoto(someoneHead);
		collect.setUserName(someoneRemarks);
		collect.setFriendId(someoneUid);
		this.collectMessage(collect);
	}

	/**
	 * 转发
	 */
	private void forwardMessage() {
		Intent intent = new Intent();
		intent.setClass(context, RecentContactsActivity.class);
		// Passing the Msg as an extra requires it to be Serializable or Parcelable; the chosen
		// contact screen reads it under "msg".
		intent.putExtra("msg", msg);
		context.startActivity(intent);
	}

	/**
	 * 复制
	 */
	private void copy() {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		String content = msg.getAttachstr();
		// The copied text is trimmed, so leading and trailing spaces in the message are dropped.
		cmb.setText(content.trim());
		((BaseActivity) context).showShortToast(R.string.toast_copy);
	}

	private void collectMessage(final CollectMessage mCollect) {
		((BaseActivity) context).showProgressDialog();
		// The progress dialog is opened first, so every exit path below closes it: the offline
		// branch, success, failure and error.
		if (!AppUtil.isNetworkAvailable(context)) {
			((BaseActivity) context).closeProgressDialog();
			((BaseActivity) context).showShortToast(R.string.toast_failed);
			return;
		}
		TXApi.collectMessage(mCollect.getFriendId(), mCollect.getContext(), mCollect.getContextType(), null,
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						// The server result is taken as the reference id string and set on the
						// record before it is stored.
						String refrenceId = (String) data;
						mCollect.setRefrenceId(refrenceId);
						((BaseActivity) context).closeProgressDialog();
						// The local record is saved only after server success, so a failed request
						// leaves no local row and the duplicate check will not block a retry.
						mDao.saveCollectMessage(mCollect);
						((BaseActivity) context).showShortToast(R.string.toast_collect);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onFailure(String errorMsg, Exception e) {
						((BaseActivity) context).closeProgressDialog();
						((BaseActivity) context).showShortToast(errorMsg);
					}

					@Override
					public void onError(String errorMsg, Exception e) {
						((BaseActivity) context).closeProgressDialog();
						((BaseActivity) context).showShortToast(errorMsg);
					}

				});
	}
}
