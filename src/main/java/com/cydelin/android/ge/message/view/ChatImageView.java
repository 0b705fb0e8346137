/*
 * Shows an image attachment of a chat message and reacts to taps on it. After inflation it looks
 * up its image and progress bar and listens for both clicks and long clicks. initView must run
 * first, because both listeners read msg. A click opens a one-image preview. A long click offers
 * to forward the message or to collect the image, which uploads it through TXApi and, on success,
 * stores a CollectMessage locally. Toasts and progress dialogs go through the context, which must
 * be a BaseActivity.
 */
package com.cydelin.android.ge.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.entity.MImage;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.ui.RecentContactsActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;

import java.io.File;
import java.util.ArrayList;

/**
 * 普通聊天信息图片
 */
public class ChatImageView extends RelativeLayout implements View.OnClickListener,View.OnLongClickListener {
	private Context context;
	/**
	 * Display name of the other party, picked by AppUtil.getName from remarks, nickname and user
	 * name; used as a dialog title and as the collected record's user name.
	 */
	private String someoneRemarks;
	private Msg msg;
	private ImageView image;
	private ProgressBar progressbar;
	private MDao mDao;
	private String someoneHead;
	private String someoneUid;
	private String myHead;
	private String myRemarks;

	public ChatImageView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		image = (ImageView) findViewById(R.id.image);
		progressbar = (ProgressBar) findViewById(R.id.loadImagePprogressbar);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * someone must be an MContact, or the casts throw ClassCastException. A new MDao is made on
	 * each call. With a null msg the default picture is shown; otherwise the attachment must be an
	 * MImage, whose url is loaded with the default picture as placeholder.
	 */
	public void initView(Msg msg, Object someone, String myHead, String myRemarks) {
		mDao = new MDao(context);
		this.msg = msg;
		someoneUid = ((MContact)someone).getUid();
		someoneHead = ((MContact)someone).getHeadIcon();
		someoneRemarks = AppUtil.getName(((MContact)someone).getRemarks(), ((MContact)someone).getNickName(),((MContact)someone).getUserName());
		this.myHead = myHead;
		this.myRemarks = myRemarks;
		if (this.msg != null) {
			progressbar.setVisibility(View.GONE);
			MImage mImage = (MImage)msg.getAttachObj();
			UrlImageManeger.loadImg(image, mImage.url, R.drawable.ic_pic_default);
		} else {
			progressbar.setVisibility(View.GONE);
			image.setImageResource(R.drawable.ic_pic_default);
		}
	}
	
	@Override
	public void onClick(View v) {
		MImage mImage = (MImage)msg.getAttachObj();
		// The click requires a non-empty url; the preview list uses filePath when present, else
		// url.
		if (TextUtils.isEmpty(mImage.url)) {
			((BaseActivity) context).showShortToast("图片路径有误！");
		} else if(image.getTag() != null){
			// Reached only when the ImageView carries a tag; with no tag the click does nothing.
			// The list holds exactly one path, opened at index 0.
			ArrayList<String> picPaths = new ArrayList<String>();
			picPaths.add(StrUtil.isEmpty(mImage.filePath) ? mImage.url : mImage.filePath);
			BaseApp.getInstance().showPic(context, 0, picPaths, false);
		}
	}


	@Override
	public boolean onLongClick(View v) {
		// Returns true in every case, so the long press is consumed. The menu appears only when
		// filePath is set and the file exists, with a separate toast for each failed condition.
		MImage mImage = (MImage)msg.getAttachObj();
		if (StrUtil.isEmpty(mImage.filePath)) {
			((BaseActivity) context).showShortToast("图片路径有误！");
		} else {
			File file = new File(mImage.filePath);
			if(file.exists()){
				String title;
				// Direct 0 titles the menu with myRemarks; any other value uses the contact's
				// name.
				if (msg.getDirect() == 0) {
					title = myRemarks;
				} else {
					title = someoneRemarks;
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(context)
						.setTitle(title)
						.setItems(new String[]{"转发", "收藏"}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the index of the tapped item: 0 forwards, 1 collects
								// unless a CollectMessage with this msgId is already stored, in
								// which case only the collected toast is shown.
								switch (which) {
									case 0:
										forwardMessage();
										break;
									case 1:
										CollectMessage mCollect = mDao.findCollectMessage(msg.getMsgId());
										if (mCollect != null) {
											((BaseActivity) context).showShortToast(R.string.toast_collect);
										} else {
											collectMessage();
										}
										break;
									default:
										break;
								}
							}
						});
				dialog.show();
			}else{
				((BaseActivity) context).showShortToast(R.string.toast_no_file);
			}
		}
		return true;
	}

	/****
	 * 转发消息
	 */
	private void forwardMessage() {
		// Msg goes into the Intent whole under the key msg, so it must be Serializable or
		// Parcelable.
		Intent intent = new Intent();
		intent.setClass(context, RecentContactsActivity.class);
		intent.putExtra("msg", msg);
		context.startActivity(intent);
	}

	/****
	 * 收藏图片
	 */
	private void collectMessage() {
		// Does nothing when filePath is empty. The path is kept only if it lies under the external
		// storage root, e.g. /storage/emulated/0/a.jpg under root /storage/emulated/0; otherwise
		// mFavorite.filePath stays null and null is passed as the upload path.
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		Object obj = msg.getAttachObj();
		MImage mImage = (MImage)obj;
		if (!StrUtil.isEmpty(mImage.filePath)) {
			MFavorite mFavorite = new MFavorite();
			if (mImage.filePath.startsWith(rootDir)) {
				mFavorite.filePath = mImage.filePath;
			}
			mFavorite.url = mImage.url;
			CollectMessage collect = new CollectMessage();
			collect.setMsgId(msg.getMsgId());
			// The favorite is saved as JSON holding url and possibly filePath, tagged with content
			// type 2.
			collect.setContext(JSON.toJSONString(mFavorite));
			collect.setContextType(2);
			collect.setUserPhoto(someoneHead);
			collect.setUserName(someoneRemarks);
			collect.setFriendId(someoneUid);
			collectMessage(collect, mFavorite.filePath);
		}
	}

	/****
	 * 发送收藏消息
	 * 
	 * @param mCollect
	 */
	private void collectMessage(final CollectMessage mCollect, String filePath) {
		((BaseActivity) context).showProgressDialog();
		// The progress dialog is opened first, so the offline return and every callback below must
		// close it.
		if (!AppUtil.isNetworkAvailable(context)) {
			((BaseActivity) context).closeProgressDialog();
			((BaseActivity) context).showShortToast(R.string.toast_failed);
			return;
		}
		TXApi.collectMessage(mCollect.getFriendId(), mCollect.getContext(), mCollect.getContextType(), filePath, new ClientCallback() {

			@Override
			public void onProgress(int curTransferBytes, int totalContentBytes) {
			}

			@Override
			public void onError(String errorInfo, Exception ex) {
				((BaseActivity) context).closeProgressDialog();
				((BaseActivity) context).showShortToast(errorInfo);
			}

			@Override
			public void onFailure(String errorInfo, Exception ex) {
				((BaseActivity) context).closeProgressDialog();
				((BaseActivity) context).showShortToast(errorInfo);
			}

			// Only here is the record saved through mDao, which lets the long-click menu detect it
			// next time; errors and failures show the returned message.
			@Override
			public void onSuccess(Object content) {
				((BaseActivity) context).closeProgressDialog();
				// 保存收藏消息
				mDao.saveCollectMessage(mCollect);
				((BaseActivity) context).showShortToast(R.string.toast_collect);
			}
		});
	}
	
}
