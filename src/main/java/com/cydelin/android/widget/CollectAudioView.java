/*
 * Shows one saved voice favourite as a tappable bar whose width follows the clip length, and plays
 * it through the shared VoiceManager. onFinishInflate has to run before initView. initView binds a
 * CollectMessage whose JSON context holds the url, length and local path, and it syncs the
 * waveform animation with whatever is playing. A tap stops the current clip or starts this one. If
 * no local file exists, the tap first downloads it through TXApi, writes the new path back into
 * the message and repeats the tap. currentPlay and animationDrawable are static, so all instances
 * share one playing path and one animation to reset when VoiceManager reports stop, completion,
 * pause or error.
 */
package com.cydelin.android.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.io.http.ClientCallback;

import java.io.File;

/**
 * 显示收藏音频文件
 * 
 */
public class CollectAudioView extends RelativeLayout implements
		View.OnClickListener, VoiceManager.IVoicePlayListener {
	private TextView audioLengthText;
	private Context context;
	private String audioLength;
	private String audioUrl;
	private String filePath;
	private ImageView audioImg;// 语音图片
	/**
	 * In pixels: the screen width minus 135dp, set in both constructors.
	 */
	private int audioLayoutMaxLenght; // 语音布局的最大宽度
	private VoiceManager mVoiceManager;
	/**
	 * The path of the clip playing now, shared by every instance; null when none.
	 */
	public static String currentPlay;
	/**
	 * The animation belonging to the view that last started or resumed playback, so the listener
	 * callbacks can stop it.
	 */
	private static AnimationDrawable animationDrawable;
	/**
	 * Holds one of the three DOWNLOAD constants; initView resets it to success for each new
	 * binding.
	 */
	private int downState = 1;
	private ImageView downFail;
	private static final int DOWNLOAD_ING = 0;
	private static final int DOWNLOAD_SUCEESS = 1;
	private static final int DOWNLOAD_FAIL = 2;
	private ProgressBar downProgress;
	/**
	 * The bound item. The download callback reads it again so it writes to whatever message is
	 * bound when the result arrives.
	 */
	private Object obj;

	public CollectAudioView(Context context) {
		super(context);
		this.context = context;
		audioLayoutMaxLenght = (Integer) AppUtil.getDisplayMetrics().get(
				"width")
				- AppUtil.dip2px(135);
	}

	public CollectAudioView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		audioLayoutMaxLenght = (Integer) AppUtil.getDisplayMetrics().get(
				"width")
				- AppUtil.dip2px(135);
	}

	/**
	 * Caches the child views that initView, initLayoutParams and getAudio use, so the inflated
	 * layout must contain these ids.
	 */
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
	 * An obj that isn't a CollectMessage leaves audioUrl, audioLength and filePath from the
	 * previous binding.
	 */
	public void initView(Object obj) {
		this.obj = obj;
		downState = DOWNLOAD_SUCEESS;
		downProgress.setVisibility(View.GONE);
		downFail.setVisibility(View.GONE);
		if (obj instanceof CollectMessage) {
			CollectMessage collect = (CollectMessage) obj;
			MFavorite mFavorite = JSON.parseObject(collect.getContext(),
					MFavorite.class);
			audioUrl = BaseApp.getInstance().getImageUrl(mFavorite.url);
			audioLength = mFavorite.audioLen;
			filePath = mFavorite.filePath;
			// If the stored file is gone, a fixed temp path is built from the url's MD5 name plus
			// .amr and saved into the message context, so later binds reuse it. That path may
			// still not exist yet, which the check below handles.
			if (!new File(filePath).exists()) {
				filePath = BaseApp.getInstance().getTempDir().getAbsolutePath()
						+ File.separator + new Md5FileNameGenerator().generate(audioUrl) + ".amr";
				mFavorite.filePath = filePath;
				collect.setContext(JSON.toJSONString(mFavorite));
			}
		}
		mVoiceManager = VoiceManager.getInstance();
		// Expects the waveform image's drawable to be an AnimationDrawable.
		AnimationDrawable anima = (AnimationDrawable) audioImg.getDrawable();
		initLayoutParams();
		// 语音记录的路径
		final File file = new File(filePath);
		// 文件不存在，重置状态
		if (!file.exists()) {
			anima.setOneShot(false);
			anima.stop();
			anima.selectDrawable(0);
		} else {
			if (!TextUtils.isEmpty(audioLength)) {
				audioLengthText.setText(String.format(context.getResources()
						.getString(R.string.voice_record_time), audioLength));
			} else {
				audioLengthText.setText("");
			}
			// When this view is bound to the clip that is playing, the animation resumes and takes
			// over the static slot, so stop callbacks reach this view.
			if (file.exists() && filePath.equals(currentPlay)) {
				anima.setOneShot(false);
				anima.start();
				animationDrawable = anima;
			} else { // 未在播放，重置状态
				anima.setOneShot(false);
				anima.stop();
				anima.selectDrawable(0);
			}
		}
	}

	private void initLayoutParams() {
		LayoutParams params_audio = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the centering rule on.
		params_audio.addRule(RelativeLayout.CENTER_VERTICAL, -1);

		int dw = 0;
		try {
			dw = Integer.valueOf(audioLength);
		} catch (Exception e) {
		}
		// Width grows with seconds. With 30 s it is the midpoint between 60dp and the maximum, in
		// pixels. A null or unparseable length gives dw 0, and the result is clamped below.
		int paramsW = AppUtil.dip2px(60) + (audioLayoutMaxLenght - AppUtil.dip2px(60)) * dw / 60;
		// 2 equals DOWNLOAD_FAIL. While loading or after a failure, 20dp is added to make room for
		// the progress or failure icon.
		if (downState == 2 || downState == DOWNLOAD_ING) {
			paramsW += AppUtil.dip2px(20);
		}
		// Clamp example: a 90 s clip gives 60dp plus 1.5 times the span, which is more than the
		// maximum, so the width becomes audioLayoutMaxLenght.
		if (paramsW > audioLayoutMaxLenght) {
			params_audio.width = audioLayoutMaxLenght;
		} else {
			params_audio.width = paramsW;
		}
		setLayoutParams(params_audio);
	}

	/**
	 * The tap toggles. If this clip is playing, it stops and returns. Playback of any other clip
	 * stops, then this clip downloads if it's missing, or starts playing.
	 */
	private void clickAction() {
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
				// The listener is registered before start, so the completion and error callbacks
				// come back to this view.
				mVoiceManager.setmVoicePlayListener(this);
				mVoiceManager.startVoicePlay(filePath);
			} else {
				// Reached when currentPlay still names this file but nothing was playing. The
				// stale marker is cleared, and this tap doesn't start playback.
				currentPlay = null;
			}
		}
	}

	public void onClick(View v) {
		clickAction();
	}

	@Override
	public void onVoicePlay() {
	}

	/**
	 * currentPlay is left set here; clickAction and the completion and error paths clear it.
	 */
	@Override
	public void onVoiceStop() {
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
	}

	@Override
	public void onActivityPaused() {
		currentPlay = null;
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
	}

	@Override
	public void onVoicePlayCompletion() {
		currentPlay = null;
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
	}

	@Override
	public void onVoicePlayError(String error) {
		if(mVoiceManager.isPlaying()){
			mVoiceManager.stopVoicePlay();
		}
		currentPlay = null;
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
		((BaseActivity) context).showShortToast(error);
	}

	public void getAudio() {
		// The url is captured so the callback can tell whether the view was rebound while
		// downloading.
		final String url = audioUrl;
		downState = DOWNLOAD_ING;
		initLayoutParams();
		downProgress.setVisibility(View.VISIBLE);
		downFail.setVisibility(View.GONE);
		try {
			TXApi.getRemarkAudio(audioUrl, new ClientCallback() {

				@Override
				public void onSuccess(Object obj) {
					// A view bound to another favourite since the tap leaves the result alone.
					if (!TextUtils.equals(url, audioUrl)) {
						return;
					}
					downProgress.setVisibility(View.GONE);
					downFail.setVisibility(View.GONE);
					downState = DOWNLOAD_SUCEESS;
					initLayoutParams();
					if (CollectAudioView.this.obj instanceof CollectMessage) {
						// The success payload is the downloaded File. Its path is saved both in
						// the view and in the message's JSON context.
						File file = (File) obj;
						filePath = file.getAbsolutePath();
						MFavorite mFavorite = JSON.parseObject(((CollectMessage) CollectAudioView.this.obj).getContext(), MFavorite.class);
						mFavorite.filePath = filePath;
						((CollectMessage) CollectAudioView.this.obj).setContext(JSON.toJSONString(mFavorite));
					}
					// Repeats the tap, so the clip starts playing as soon as the download
					// finishes.
					clickAction();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(String error, Exception e) {
					downProgress.setVisibility(View.GONE);
					downFail.setVisibility(View.VISIBLE);
					downState = DOWNLOAD_FAIL;
					initLayoutParams();
				}

				@Override
				public void onError(String msg, Exception e) {
					downProgress.setVisibility(View.GONE);
					downFail.setVisibility(View.VISIBLE);
					downState = DOWNLOAD_FAIL;
					initLayoutParams();
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the request leads to the same failed state as a
			// failure callback.
			e.printStackTrace();
			downProgress.setVisibility(View.GONE);
			downFail.setVisibility(View.VISIBLE);
			downState = DOWNLOAD_FAIL;
			initLayoutParams();
		}
	}
}
