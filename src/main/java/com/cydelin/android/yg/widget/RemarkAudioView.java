/*
 * A voice-note bubble that finds its audio file from either a favorite (a CollectMessage holding
 * MFavorite JSON) or a SmartShopOrder, sizes itself by clip length, and on click either downloads
 * the file through GGHttpApi or toggles playback through the shared VoiceManager. onFinishInflate
 * binds the child views, initView must then bind the data, and only after that can clicks work,
 * since clickAction relies on filePath and mVoiceManager. The static currentPlay and
 * animationDrawable are shared by every instance. They record which file and which bubble
 * animation were last started, so the VoiceManager callbacks can reset whichever bubble is
 * playing.
 */
package com.cydelin.android.yg.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.entity.SmartShopOrder;
import com.cydelin.android.yg.http.GGHttpApi;

import java.io.File;

public class RemarkAudioView extends RelativeLayout implements View.OnClickListener, VoiceManager.IVoicePlayListener{
	private TextView audioLengthText;
	private ImageView audioImg;
	private ProgressBar downProgress;
	private ImageView downFail;
	private String audioUrl;
	private String audioLength;
	private String filePath;
	private VoiceManager mVoiceManager;
	/**
	 * Path of the file last started here, or null once stopped; compared with filePath so a bubble
	 * knows whether it is the one playing, including when a view is rebound to new data.
	 */
	public static String currentPlay;
	/**
	 * Animation of the bubble that started playback; the stop, pause, completion and error
	 * callbacks reset this one, not necessarily their own.
	 */
	private static AnimationDrawable animationDrawable;
	/**
	 * Widest the bubble may get, in pixels: screen width minus 135dp.
	 */
	private int audioLayoutMaxLenght = 0;

	private Context context;
	private Object obj;
	/**
	 * Set by getAudio and its callbacks; initLayoutParams reads it to add room for the progress or
	 * failure icon.
	 */
	private int downState = DOWNLOAD_SUCEESS;
	private final static int DOWNLOAD_ING = 0;
	private final static int DOWNLOAD_SUCEESS = 1;
	private final static int DOWNLOAD_FAIL = 2;
	public RemarkAudioView(Context context) {
		super(context);
		this.context = context;
		audioLayoutMaxLenght = (Integer) AppUtil.getDisplayMetrics().get("width") - AppUtil.dip2px(135);
	}
	public RemarkAudioView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		audioLayoutMaxLenght = (Integer) AppUtil.getDisplayMetrics().get("width") - AppUtil.dip2px(135);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		audioLengthText = (TextView) findViewById(R.id.voice_lengthTextView);
		audioImg = (ImageView) findViewById(R.id.voice_waveformImage);
		downFail = (ImageView) findViewById(R.id.down_fail);
		downProgress = (ProgressBar) findViewById(R.id.down_progress);
		downProgress.setVisibility(View.GONE);
		downFail.setVisibility(View.GONE);
		setOnClickListener(this);
	}

	/**
	 * Resets download state and icons on every bind, so a reused view does not keep a previous
	 * item's progress or failure marker.
	 */
	public void initView(Object obj) {
		this.obj = obj;
		downState = DOWNLOAD_SUCEESS;
		downProgress.setVisibility(View.GONE);
		downFail.setVisibility(View.GONE);
		if(obj instanceof CollectMessage){
			MFavorite mFavorite = JSON.parseObject(((CollectMessage) obj).getContext(), MFavorite.class);
			audioUrl = GGApplication.getInstance().getImageUrl(mFavorite.url);
			audioLength = mFavorite.audioLen;
			filePath = mFavorite.filePath;
			// A stored path that no longer exists is replaced by a temp-dir path built from the
			// MD5 of the URL plus ".amr", and that path is written back into the message's JSON.
			if(!new File(filePath).exists()) {
				filePath = GGApplication.getInstance().getTempDir().getAbsolutePath() + File.separator + new Md5FileNameGenerator().generate
						(audioUrl) + ".amr";
				mFavorite.filePath = filePath;
				((CollectMessage) obj).setContext(JSON.toJSONString(mFavorite));
			}
		}
		// Orders always use the derived temp-dir path, so a file downloaded earlier for the same
		// URL is found again.
		if(obj instanceof SmartShopOrder){
			audioUrl = GGApplication.getInstance().getImageUrl(((SmartShopOrder) obj).getBuyMark());
			audioLength = String.valueOf(((SmartShopOrder) obj).getAudioLength());
			filePath = GGApplication.getInstance().getTempDir().getAbsolutePath() + File.separator + new Md5FileNameGenerator().generate
					(audioUrl) + ".amr";
		}
		mVoiceManager = VoiceManager.getInstance();
		// The waveform image's drawable must be an AnimationDrawable, or this cast fails.
		AnimationDrawable anima = (AnimationDrawable) audioImg.getDrawable();
		initLayoutParams();
		File file = new File(filePath);
		// Not downloaded yet: show the length, if any, and hold the animation on its first frame.
		if (!file.exists()) {
			audioLengthText.setText(TextUtils.isEmpty(audioLength) ? "" : String.format(context.getResources().getString(R.string.voice_record_time), audioLength));
			anima.setOneShot(false);
			anima.stop();
			anima.selectDrawable(0);
		}else{
			if (!TextUtils.isEmpty(audioLength)) {
				audioLengthText.setText(String.format(context.getResources().getString(R.string.voice_record_time), audioLength));
			}else{
				audioLengthText.setText("");
			}
			// If this file is the one playing, restart the animation and register it as the shared
			// one, so a rebound view still shows playback.
			if (file.exists() && filePath.equals(currentPlay)) {
				anima.setOneShot(false);
				anima.start();
				animationDrawable = anima;
			} else {
				anima.setOneShot(false);
				anima.stop();
				anima.selectDrawable(0);
			}
		}
	}

	private void initLayoutParams(){
		RelativeLayout.LayoutParams params_audio = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_audio.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		int dw = 0;
		try {
			// A missing or non-numeric length leaves dw at 0, which gives the minimum width of
			// 60dp.
			dw = Integer.valueOf(audioLength);
		} catch (Exception e) {
		}

		// Width grows linearly with seconds and is capped below. For example, dw = 30 gives the
		// midpoint between 60dp and the maximum, in pixels. The division is integer.
		int paramsW = AppUtil.dip2px(60) + (audioLayoutMaxLenght - AppUtil.dip2px(60)) * dw / 60;

		// While downloading or after a failure, 20dp is added for the icon. The cap below still
		// applies, so a long clip never exceeds the maximum.
		if(downState == DOWNLOAD_FAIL || downState == DOWNLOAD_ING){
			paramsW += AppUtil.dip2px(20);
		}


		if(paramsW > audioLayoutMaxLenght){
			params_audio.width = audioLayoutMaxLenght;
		}else{
			params_audio.width = paramsW;
		}

		setLayoutParams(params_audio);
	}

	/**
	 * Toggles playback. If anything is playing, it is stopped first. If that was this file, the
	 * click only stops it. Otherwise a missing file is downloaded, or the file is played. For
	 * example, tapping bubble B while A plays stops A, then starts B.
	 */
	private void clickAction(){
		File file = new File(filePath);
		if (mVoiceManager.isPlaying()) {
			mVoiceManager.stopVoicePlay();
			if (file.exists() && filePath.equals(currentPlay)) {
				currentPlay = null;
				return;
			}
		}
		if (!file.exists()) {
			getAudio();
		} else {
			AnimationDrawable anima = (AnimationDrawable) audioImg.getDrawable();
			if (file.exists() && !filePath.equals(currentPlay)) {
				animationDrawable = anima;
				anima.start();
				currentPlay = filePath;
				// The listener is set before playback starts, so this view receives the stop and
				// error callbacks for the clip.
				mVoiceManager.setmVoicePlayListener(this);
				mVoiceManager.startVoicePlay(filePath);
			} else {
				// This file still matches currentPlay though nothing is playing; clearing the
				// stale marker lets the next click play it.
				currentPlay = null;
			}
		}
	}

	@Override
	public void onClick(View view) {
		clickAction();
	}

	@Override
	public void onVoicePlay() {

	}

	/**
	 * Only resets the animation; currentPlay is left as is.
	 */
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
	public void onVoicePlayError(String errorMsg) {
		if (mVoiceManager.isPlaying()) {
			mVoiceManager.stopVoicePlay();
		}
		currentPlay = null;
		if(animationDrawable != null){
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
		((BaseActivity)context).showShortToast(errorMsg);
	}

	/**
	 * Marks the bubble as downloading and widens it before the request starts. When the request
	 * succeeds, the file's path is taken from the result, which is cast to a File, and clickAction
	 * plays it at once.
	 */
	public void getAudio() {
		downState = DOWNLOAD_ING;
		initLayoutParams();
		downProgress.setVisibility(View.VISIBLE);
		downFail.setVisibility(View.GONE);
		try {
			GGHttpApi.getRemarkAudio(audioUrl, new ClientCallback() {
				@Override
				public void onSuccess(Object obj) {
					downProgress.setVisibility(View.GONE);
					downFail.setVisibility(View.GONE);
					downState = DOWNLOAD_SUCEESS;
					initLayoutParams();
					// Favorites keep the downloaded path in their JSON, as initView does, so later
					// binds find the file without downloading again.
					if(RemarkAudioView.this.obj instanceof CollectMessage){
						filePath = ((File)obj).getAbsolutePath();
						MFavorite mFavorite = JSON.parseObject(((CollectMessage) RemarkAudioView.this.obj).getContext(), MFavorite.class);
						mFavorite.filePath = filePath;
						((CollectMessage) RemarkAudioView.this.obj).setContext(JSON.toJSONString(mFavorite));
					}
					if(RemarkAudioView.this.obj instanceof SmartShopOrder){
						downFail.setVisibility(View.GONE);
						filePath = ((File)obj).getAbsolutePath();
					}
					clickAction();
				}
				@Override
				public void onProgress(int progress, int max) {
				}
				@Override
				public void onFailure(final String error_msg, final Exception error) {
					// Failure and error both show the failure icon and keep the extra width; a
					// later click calls getAudio again because the file is still missing.
					downProgress.setVisibility(View.GONE);
					downFail.setVisibility(View.VISIBLE);
					downState = DOWNLOAD_FAIL;
					initLayoutParams();
				}

				@Override
				public void onError(final String message, final Exception e) {
					downProgress.setVisibility(View.GONE);
					downFail.setVisibility(View.VISIBLE);
					downState = DOWNLOAD_FAIL;
					initLayoutParams();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// A request that throws before any callback runs is handled like a failed download.
			downProgress.setVisibility(View.GONE);
			downFail.setVisibility(View.VISIBLE);
			downState = DOWNLOAD_FAIL;
			initLayoutParams();
		}

	}
}
