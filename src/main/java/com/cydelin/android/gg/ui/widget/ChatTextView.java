/*
 * Emoji-capable text bubble for a plain chat message, with links made clickable and a three-item
 * long-press menu handled by MenuClickListener. bind stores the message and, when the peer is an
 * MContact, the friend id, avatar and display name; collect, forward and copy depend on that
 * state. collect wraps the text as JSON in an MFavorite and sends it through HttpApi.addCollect
 * after a network check. forward hands the message to RecentContactsActivity, and copy puts the
 * trimmed text on the clipboard. The context must be a BaseActivity for the toast and progress
 * calls.
 */
package com.cydelin.android.gg.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.emojicon.EmojiconTextView;
import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.entity.CollectMessage;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MFavorite;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.gg.ui.RecentContactsActivity;
import com.cydelin.android.gg.util.TextHelper;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.R;
import com.cydelin.android.wg.AppUtil;

public class ChatTextView extends EmojiconTextView implements View.OnClickListener, View.OnLongClickListener {
	Context context;

	Msg msg;
	ContactDao loader;
	private String headIcon;
	@SuppressWarnings("unused")
	private String ownName;
	private String contactName;
	private String peerName;
	private String friendId;

	public ChatTextView(Context context) {
		super(context);
		this.context = context;
		// Both constructors set the emoji size to 20dp in pixels, so emojis in bound text render
		// at one size.
		emojiconSize = AppUtil.dpToPx(20f);
	}

	public ChatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		emojiconSize = AppUtil.dpToPx(20f);
	}

	/**
	 * An empty attachstr does nothing. Otherwise the message id, the JSON of the favorite, a fixed
	 * content type of 1 and the contact fields from bind go into the CollectMessage.
	 */
	final void collect() {
		Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!StrUtil.isEmpty(msg.getAttachstr())) {
			MFavorite f = new MFavorite();
			f.content = msg.getAttachstr();

			CollectMessage message = new CollectMessage();
			message.setMsgId(msg.getMsgId());
			message.setContext(JSON.toJSONString(f));
			message.setContextType(1);
			message.setUserPhoto(headIcon);
			message.setUserName(contactName);
			message.setFriendId(friendId);

			submitCollect(message);
		}
	}

	private void submitCollect(final CollectMessage message) {
		((BaseActivity) context).showProgress();
		if (!AppUtil.isNetworkAvailable(context)) {
			((BaseActivity) context).dismissProgress();
			((BaseActivity) context).showToast(R.string.toast_failed);
			return;
		}
		HttpApi.addCollect(message.getFriendId(), message.getContext(), message.getContextType(), null,new CollectCallback(this, message));

	}

	final void forward() {
		Intent i = new Intent();
		i.setClass(context, RecentContactsActivity.class);
		// The whole Msg travels as an extra, which requires Msg to be Parcelable or Serializable.
		i.putExtra("msg", msg);
		context.startActivity(i);
	}

	final void copy() {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(msg.getAttachstr().trim());
		((BaseActivity) context).showToast(R.string.toast_copy);
	}

	/**
	 * When user1 is an MContact, it supplies the friend id, avatar and display name used when
	 * collecting.
	 */
	public void bind(Msg msg, Object user1, String ownName, String peerName) {
		loader = new ContactDao(context);
		this.msg = msg;
		// Any other user1, including null, clears the three contact fields, so a rebind does not
		// keep the previous contact's values.
		if (user1 instanceof MContact) {
			this.friendId = ((MContact) user1).getUid();
			this.headIcon = ((MContact) user1).getHeadIcon();
			this.contactName = AppUtil.pickName(((MContact) user1).getRemarks(), ((MContact) user1).getNickName(), ((MContact) user1).getUserName());
		} else {
			this.friendId = null;
			this.headIcon = null;
			this.contactName = null;
		}
		this.ownName = ownName;
		this.peerName = peerName;

		setText(msg.getAttachstr());
		// Linkify runs after setText, so it works on the newly bound text.
		TextHelper.linkify(context, this);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onLongClick(View v) {
		// A direction of 0 titles the dialog with peerName, and any other direction uses
		// contactName. Returning true consumes the long press, so a normal click does not also
		// fire.
		String title = msg.getDirect() == 0 ? peerName : contactName;
		new AlertDialog.Builder(context).setTitle(title).setItems(new String[] { "复制", "转发", "收藏" }, new MenuClickListener(this)).show();
		return true;
	}

}
