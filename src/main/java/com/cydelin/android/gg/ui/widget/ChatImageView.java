/*
 * Shows an image chat message as a thumbnail and opens it in the app's image viewer on tap. A long
 * press offers a menu handled by ImageMenuListener, with forwardMessage sending the message to a
 * recent-contacts screen and collectImage saving it as a favorite. bindMessage stores the message
 * and contact details that the click, long-click, forward and collect paths read later, so it must
 * run after onFinishInflate and before any tap.
 */
package com.cydelin.android.gg.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.CollectMessage;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MFavorite;
import com.cydelin.android.gg.entity.MImage;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.gg.ui.RecentContactsActivity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;
import java.util.ArrayList;

public class ChatImageView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

	private ImageView imageView;
	Msg message;
	ContactDao messageDao;
	private String friendId;
	private String userPhoto;
	private String userName;
	private String selfName;
	private String friendName;
	Context context;
	private ProgressBar progressBar;

	public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatImageView(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * Passes the whole Msg as the "msg" extra, so Msg must be a type putExtra accepts, such as
	 * Parcelable or Serializable.
	 */
	final void forwardMessage() {
		Intent intent = new Intent();
		intent.setClass(context, RecentContactsActivity.class);
        intent.putExtra("msg", message);
		context.startActivity(intent);
	}

	/**
	 * Loading is shown and the request sent only when online; otherwise loading is hidden and a
	 * failure toast shown. The context must be a BaseActivity.
	 */
	private void sendCollect(CollectMessage message, String filePath) {
        ((BaseActivity)context).showLoading();

		if (AppUtil.isNetworkAvailable(context)) {
			HttpApi.collect(message.getFriendId(), message.getContext(), message.getContextType(), filePath, new ImageSendCallback(this, message));
		} else {
            ((BaseActivity)context).hideLoading();
            ((BaseActivity)context).showToast(R.string.toast_failed);
		}
	}

	/**
	 * Only images with a local filePath are collected; the path is kept for upload only under
	 * external storage, and the favorite goes out as JSON with context type 2 and the contact
	 * fields from bindMessage.
	 */
	final void collectImage() {
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		MImage mimage = (MImage)message.getAttachObj();
		if (!StrUtil.isEmpty(mimage.filePath)) {
			MFavorite fimage = new MFavorite();
			if (mimage.filePath.startsWith(sdPath)) {
				fimage.filePath = mimage.filePath;
			}

			fimage.url = mimage.url;
			CollectMessage message = new CollectMessage();
			message.setMsgId(this.message.getMsgId());
			message.setContext(JSON.toJSONString(fimage));
			message.setContextType(2);
			message.setUserPhoto(userPhoto);
			message.setUserName(userName);
			message.setFriendId(friendId);

			sendCollect(message, fimage.filePath);
		}
	}

	/**
	 * When con is an MContact, it supplies the friend id, avatar and display name used when
	 * collecting. The progress bar is hidden on both branches.
	 */
	public void bindMessage(Msg message, Object con, String sendTitle, String receiveTitle) {
		messageDao = new ContactDao(context);
		this.message = message;
		if (con instanceof MContact) {
			this.friendId = ((MContact)con).getUid();
			this.userPhoto = ((MContact)con).getHeadIcon();
			this.userName = AppUtil.getDisplayName(((MContact)con).getRemarks(), ((MContact)con).getNickName(), ((MContact)con).getUserName());
		} else {
			this.friendId = null;
			this.userPhoto = null;
			this.userName = null;
		}
		this.selfName = sendTitle;
		this.friendName = receiveTitle;

		// A null message shows the default picture; otherwise the attachment must be an MImage and
		// its url is loaded.
		if (this.message != null) {
			progressBar.setVisibility(View.GONE);

			MImage img = (MImage)message.getAttachObj();
			ImageLoader.displayImage(imageView, img.url);
		} else {
			progressBar.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.ic_pic_default);
		}
	}

	@Override
	public void onClick(View view) {
		// Opens the viewer on the local filePath when there is no url, or when the image view
		// carries a tag; with a url and no tag the tap does nothing.
		MImage image = (MImage)message.getAttachObj();
		if (TextUtils.isEmpty(image.url)) {
			ArrayList<String> picPaths = new ArrayList<String>();
			picPaths.add(image.filePath);
			GGApplication.getInstance().showImages(context, 0, picPaths, false);
		} else if (imageView.getTag() != null) {
			ArrayList<String> picPaths = new ArrayList<String>();
			picPaths.add(image.filePath);
			GGApplication.getInstance().showImages(context, 0, picPaths, false);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView) this.findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.loadImagePprogressbar);

		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		MImage image = (MImage)message.getAttachObj();
		// The menu appears only when a local file path is set and the file exists; otherwise a toast
		// is shown.
		File file = TextUtils.isEmpty(image.filePath) ? null : new File(image.filePath);
		if (file != null && file.exists()) {
			// The title is the bound contact's userName, or friendName (the receiveTitle from
			// bindMessage) when direct is 0; returning true below keeps a click from following.
			String title = userName;
			if (message.getDirect() == 0) {
				title = friendName;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setItems(new String[]{"转发", "收藏"}, new ImageMenuListener(this));
			builder.show();
		} else {
			((BaseActivity)context).showToast(R.string.toast_no_file);
		}

		return true;
	}
}
