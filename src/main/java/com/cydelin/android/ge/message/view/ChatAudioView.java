/*
 * Renders a voice-message bubble whose width grows with the clip length, and plays or stops the
 * local file on tap. Playback runs through the VoiceManager singleton. The static currentPlay path
 * and static animationDrawable are shared by every instance, so a rebound row that shows the
 * playing file resumes its animation. When the message has no local file, reLoadAudioMsg downloads
 * it, saves the updated message and passes it to hxSDKHelper.callbackMsg. A long press offers to
 * collect the clip, which is checked against the local collect table and then uploaded; initView
 * must run after onFinishInflate and before any click.
 */
package com.cydelin.android.ge.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MAudio;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ChatAudioView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, VoiceManager.IVoicePlayListener{
	
	private Context context;
	private TextView audioLength;
	private ImageView audioImg;
	/**
	 * Widest the bubble may get, in pixels: screen width minus 135dp, computed once in the
	 * constructor.
	 */
	private int audioLayoutMaxLenght;
	private VoiceManager mVoiceManager;
	/**
	 * File path of the clip being played, or null; it is static, so every bubble compares against
	 * the same value.
	 */
	public static String currentPlay = null;
	/**
	 * Animation of the bubble that last started playing, kept static so the VoiceManager callbacks
	 * can stop it from whichever instance receives them.
	 */
	private static AnimationDrawable animationDrawable;
	private Msg msg;
	private String someoneUid;
	private String someoneHead;
	private String someoneRemarks;
	private String myHead;
	private String myRemarks;
	private MDao mDao;
	
	public ChatAudioView(Context context) {
		super(context);
		this.context = context;
		this.audioLayoutMaxLenght = (Integer) AppUtil.getDisplayMetrics().get("width") - AppUtil.dip2px(135);
	}

	public ChatAudioView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		this.audioLayoutMaxLenght = (Integer) AppUtil.getDisplayMetrics().get("width") - AppUtil.dip2px(135);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		audioLength = (TextView)findViewById(R.id.voice_lengthTextView);
		audioImg = (ImageView)findViewById(R.id.voice_waveformImage);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void initView(Msg msg, Object someone, String myHead, String myRemarks){
		mDao = new MDao(context);
		this.msg = msg;
		// someone must be an MContact. Its uid, head icon and display name (picked by
		// AppUtil.getName from remarks, nickname and user name) are kept for the collect record.
		someoneUid = ((MContact)someone).getUid();
		someoneHead = ((MContact)someone).getHeadIcon();
		someoneRemarks = AppUtil.getName(((MContact)someone).getRemarks(), ((MContact)someone).getNickName(), 
				((MContact)someone).getUserName());
		this.myHead = myHead;
		this.myRemarks = myRemarks;
		mVoiceManager = VoiceManager.getInstance();
		RelativeLayout.LayoutParams params_lenght = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
    	// RelativeLayout treats -1 as true, so each addRule call turns the rule on.
    	params_lenght.addRule(RelativeLayout.CENTER_VERTICAL, -1);
    	RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
    	params_img.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		// Direct 1 puts the length text on the left and the waveform on the right with the
		// chat_from animation, and other values mirror this; onLongClick treats 0 as the user's
		// own message.
		if(msg.getDirect() == 1){
			params_lenght.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			audioLength.setLayoutParams(params_lenght);
			params_img.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			audioImg.setLayoutParams(params_img);
			audioImg.setImageResource(R.anim.chat_from_voice_playing);
		}else{
			params_lenght.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			audioLength.setLayoutParams(params_lenght);
			params_img.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			audioImg.setLayoutParams(params_img);
			audioImg.setImageResource(R.anim.chat_to_voice_playing);
		}
		RelativeLayout.LayoutParams params_audio = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		params_audio.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		MAudio mAudio = (MAudio)msg.getAttachObj();
		// The cast holds because the branch above has just set the image to an animation resource.
		AnimationDrawable anima = (AnimationDrawable) audioImg.getDrawable(); 
    	// With no local file, a fileName of "loading" starts a download on every bind, and any
    	// other name shows the failure text. Both cases get a fixed 100dp bubble with the
    	// animation reset to its first frame.
    	if (TextUtils.isEmpty(mAudio.filePath)) {
    		if("loading".equals(mAudio.fileName)){
    			audioLength.setText("加载中...");
    			reLoadAudioMsg(mAudio);
    		}else{
    			audioLength.setText("加载失败");
    		}
    		params_audio.width = AppUtil.dip2px(100);
    		setLayoutParams(params_audio);
    		anima.setOneShot(false);
    		anima.stop();
	    	anima.selectDrawable(0);
		}else{
			int dw = 0;
			try {
				dw = Integer.valueOf(mAudio.length);
			} catch (Exception e) {
			}
			// Integer math in pixels. With a 675 max, density 3 and dw = 10: (675 - 180) * 10 / 60
			// + 180 = 262. A length that fails to parse leaves dw at 0. The result is capped at
			// the max.
			int paramsW = (audioLayoutMaxLenght - AppUtil.dip2px(60)) * dw / 60 + AppUtil.dip2px(60);
			if (paramsW > audioLayoutMaxLenght) {
				params_audio.width = audioLayoutMaxLenght;
			}else{
				params_audio.width = paramsW;
			}
			setLayoutParams(params_audio);
			if(!TextUtils.isEmpty(mAudio.length)){
				audioLength.setText(String.format(context.getResources().getString(R.string.voice_record_time), 
						mAudio.length));
			}else{
				audioLength.setText("");
			}
	    	// If this file is the one playing, the animation restarts and becomes the shared one,
	    	// so a recycled row keeps animating and the stop callbacks reach the right drawable.
	    	if (!StrUtil.isEmpty(mAudio.filePath) && mAudio.filePath.equals(currentPlay)) {
	    		anima.setOneShot(false);
	    		anima.start(); 
	    		animationDrawable = anima; 
	    	}else{
	    		anima.setOneShot(false);
	    		anima.stop();
		    	anima.selectDrawable(0);
	    	}
		}
	}
	@Override
	public void onClick(View v) {
		MAudio mAudio = (MAudio)msg.getAttachObj();
		// With no file, a tap retries the download unless the attachment is still marked loading.
		if (TextUtils.isEmpty(mAudio.filePath)) {
			if(!"loading".equals(mAudio.fileName)){
				audioLength.setText("加载中...");
				reLoadAudioMsg(mAudio);
			}
		}else{
			// A second tap on the playing bubble stops it and clears currentPlay. A tap on another
			// bubble stops the current clip and falls through to start this one.
			if (mVoiceManager.isPlaying()) {
				mVoiceManager.stopVoicePlay();
				if (!StrUtil.isEmpty(mAudio.filePath) && mAudio.filePath.equals(currentPlay)) {
		    		currentPlay = null;
					return;
		    	}
			}
			AnimationDrawable anima = (AnimationDrawable) audioImg.getDrawable();
			if (!StrUtil.isEmpty(mAudio.filePath) && !mAudio.filePath.equals(currentPlay)) {
	    		animationDrawable = anima; 
	    		anima.start(); 
	    		currentPlay = mAudio.filePath;
	    		// The listener is set before playback starts, so the completion and error
	    		// callbacks reach this view.
	    		mVoiceManager.setmVoicePlayListener(this);
	    		mVoiceManager.startVoicePlay(mAudio.filePath);
	    	}else{
	    		currentPlay = null;
	    	}
		}
	}
	@Override
	public void onVoicePlay() {
	}
	
	@Override
	public void onVoiceStop() {
		if(animationDrawable != null){
			animationDrawable.stop(); 
	    	animationDrawable.selectDrawable(0);
		}
	}
	
	@Override
	public void onActivityPaused() {
		currentPlay = null;
		if(animationDrawable != null){
			animationDrawable.stop(); 
	    	animationDrawable.selectDrawable(0);
		}
	}
	
	@Override
	public void onVoicePlayCompletion() {
		currentPlay = null;
		if(animationDrawable != null){
			animationDrawable.stop(); 
	    	animationDrawable.selectDrawable(0);
		}
	}
	
	@Override
	public void onVoicePlayError(String error) {
		// Stops any playback still running, clears the shared state and shows the error as a
		// toast, which needs the context to be a BaseActivity.
		if(mVoiceManager.isPlaying()){
			mVoiceManager.stopVoicePlay();
		}
		currentPlay = null;
		if(animationDrawable != null){
			animationDrawable.stop(); 
	    	animationDrawable.selectDrawable(0);
		}
		((BaseActivity)this.context).showShortToast(error);
	}

	@Override
	public boolean onLongClick(View v) {
		MAudio mAudio = (MAudio)msg.getAttachObj();
		// The menu opens only for a downloaded clip, but the long press is consumed either way, so
		// no click follows.
		if (!TextUtils.isEmpty(mAudio.filePath)) {
			String title = msg.getDirect() == 0? myRemarks : someoneRemarks;
			AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(title).
				setItems(new String[]{"收藏"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// A message already in the local collect table only gets a toast;
							// otherwise it is uploaded and saved.
							CollectMessage mCollect = mDao.findCollectMessage(msg.getMsgId());
							if(mCollect != null){
								((BaseActivity)context).showShortToast(R.string.toast_collect);
							}else{
								collectMessage(msg);
							}
							break;
						}
					}
				});
			dialog.show();
		}
		return true;
	}
	
	public void reLoadAudioMsg(final MAudio audio){
		// Captured so that the callback updates the message that asked for the download, even if
		// this view is later rebound to another message.
		final Msg msg = this.msg;
		TXApi.getAudio(audio.url, new ClientCallback() {

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onSuccess(Object data) {
				// Replaces the attachment with the downloaded file's name and path, keeping url
				// and length, then persists the message and hands it to callbackMsg.
				File file = (File)data;
				final MAudio mAudio = new MAudio();
				mAudio.fileName = file.getName();
				mAudio.filePath = file.getAbsolutePath();
				mAudio.url = audio.url;
				mAudio.length = audio.length;
				msg.setAttachstr(JSON.toJSONString(mAudio));
				new MDao(BaseApp.getInstance()).saveMsg(msg, true);
				BaseApp.getInstance().hxSDKHelper.callbackMsg(msg);
			}

			@Override
			public void onFailure(String message, Exception e) {
				// Failure and error store the attachment without fileName or filePath. The next
				// bind then no longer sees "loading" and shows the failure text, and a tap retries
				// the download.
				final MAudio mAudio = new MAudio();
				mAudio.url = audio.url;
				mAudio.length = audio.length;
				msg.setAttachstr(JSON.toJSONString(mAudio));
				new MDao(BaseApp.getInstance()).saveMsg(msg, true);
				BaseApp.getInstance().hxSDKHelper.callbackMsg(msg);
			}

			@Override
			public void onError(String message, Exception e) {
				final MAudio mAudio = new MAudio();
				mAudio.url = audio.url;
				mAudio.length = audio.length;
				msg.setAttachstr(JSON.toJSONString(mAudio));
				new MDao(BaseApp.getInstance()).saveMsg(msg, true);
				BaseApp.getInstance().hxSDKHelper.callbackMsg(msg);
			}
		});
	}
	
	public int getDuration(String filepath){
		// Returns the clip length in milliseconds as MediaPlayer reports it, or -1 if opening or
		// preparing fails with one of the caught exceptions; the player is released and the stream
		// closed in every case.
		int duration = -1;
		MediaPlayer mediaPlayer = new MediaPlayer();
		FileInputStream fis = null;
		try {
			File file = new File(filepath);
			fis = new FileInputStream(file);
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.prepare();
			duration=mediaPlayer.getDuration();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mediaPlayer.release();
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return duration;
	}
	
	private void collectMessage(Msg msg){
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		Object obj = msg.getAttachObj();
		MAudio mAudio = (MAudio)obj;
		if (!StrUtil.isEmpty(mAudio.filePath)) {
			MFavorite mFavorite = new MFavorite();
			mFavorite.audioLen = mAudio.length;
			// The favorite keeps filePath only for files under the external storage root, and that
			// value is what the upload receives. The record carries the other party's head, name
			// and uid, with context type 3.
			if(mAudio.filePath.startsWith(rootDir)){
				mFavorite.filePath = mAudio.filePath;
			}
			mFavorite.url = mAudio.filePath;
			CollectMessage collect = new CollectMessage();
			collect.setMsgId(msg.getMsgId());
			collect.setContext(JSON.toJSONString(mFavorite));
			collect.setContextType(3);
			collect.setUserPhoto(someoneHead);
			collect.setUserName(someoneRemarks);
			collect.setFriendId(someoneUid);
			collectMessage(collect, mFavorite.filePath);
		}
	}
	
	private void collectMessage(final CollectMessage mCollect, String filePath){
		((BaseActivity)context).showProgressDialog();
		if (!AppUtil.isNetworkAvailable(context)) {
			((BaseActivity)context).closeProgressDialog();
			((BaseActivity)context).showShortToast(R.string.toast_failed);
		} else {
			TXApi.collectMessage(mCollect.getFriendId(), 
					mCollect.getContext(), mCollect.getContextType(), filePath, new ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					((BaseActivity)context).closeProgressDialog();
					// Saving locally on success is what lets the duplicate check in onLongClick
					// find this message next time.
					mDao.saveCollectMessage(mCollect);
					((BaseActivity)context).showShortToast(R.string.toast_collect);
				}
				
				@Override
				public void onFailure(String message, Exception e) {
					((BaseActivity)context).closeProgressDialog();
					((BaseActivity)context).showShortToast(message);
				}
				
				@Override
				public void onError(String message, Exception e) {
					((BaseActivity)context).closeProgressDialog();
					((BaseActivity)context).showShortToast(message);
				}
				
				@Override
				public void onProgress(int bytesWritten, int totalSize) {}
			});
		}
	}
}
