/*
 * Renders a voice-message bubble whose width follows the clip length, and plays, downloads or
 * collects that clip. Playback state is static and shared by every instance: playingPath names the
 * file being played and playingDrawable is its waveform animation, so a rebound view restarts its
 * animation only if its file matches playingPath. The AudioPlayer singleton calls back
 * onCompletion, onStop, onPause and onError, which reset that shared state. bindMessage must run
 * after onFinishInflate and before any tap, since the handlers read message and player.
 */
package com.cydelin.android.gg.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.CollectMessage;
import com.cydelin.android.gg.entity.MAudio;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MFavorite;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.gg.ui.audio.AudioPlayListener;
import com.cydelin.android.gg.ui.audio.AudioPlayer;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.R;

public class ChatAudioView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
        AudioPlayListener {

	/**
	 * Path of the clip currently playing across all bubbles, or null; compared with each audio's
	 * filePath to decide which bubble animates.
	 */
	public static String playingPath;
	/**
	 * Waveform animation of the bubble that started playback, stopped and reset to frame 0 by the
	 * player callbacks.
	 */
	private static AnimationDrawable playingDrawable;
	private TextView lengthView;
	private ImageView waveformView;
	Msg message;
	ContactDao messageDao;
	private String friendId;
	private String userPhoto;
	private String userName;
	private String sendTitle;
	private String receiveTitle;
	Context context;
	private AudioPlayer player;
	
	/**
	 * Widest bubble in pixels: screen width minus 135dp.
	 */
	private int maxWidth;

	public ChatAudioView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		// The width entry is unboxed here, so it must be an Integer.
		int screenWidth = (Integer) AppUtil.getScreenInfo().get("width");
		maxWidth = screenWidth - AppUtil.dp2px(135);
	}

	public ChatAudioView(Context context) {
		super(context);
		this.context = context;
		int screenWidth = (Integer) AppUtil.getScreenInfo().get("width");
		maxWidth = screenWidth - AppUtil.dp2px(135);
	}

	/**
	 * Shows loading, then posts the collect request only when the network is up; offline, loading
	 * is hidden and a failure toast shown. The context must be a BaseActivity for these casts.
	 */
	private void sendCollect(CollectMessage message, String filePath) {
		((BaseActivity)context).showLoading();

		if (AppUtil.isNetworkAvailable(context)) {
			HttpApi.collect(message.getFriendId(), message.getContext(), message.getContextType(), filePath, new AudioSendCallback(this, message));
		} else {
			((BaseActivity)context).hideLoading();
			((BaseActivity)context).showToast(R.string.toast_failed);
		}
	}

	/**
	 * Only a clip with a local filePath is collected; the path is passed for upload only when it
	 * lies under external storage, otherwise just the url and length are serialized and sent with
	 * context type 3.
	 */
	private void collectAudio(Msg message) {
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		MAudio audio = (MAudio)message.getAttachObj();
		if (!StrUtil.isEmpty(audio.filePath)) {
			MFavorite favorite = new MFavorite();
			favorite.audioLen = audio.length;
			if (audio.filePath.startsWith(sdPath)) {
				favorite.filePath = audio.filePath;
			}

			favorite.url = audio.url;
			CollectMessage fmessage = new CollectMessage();
			fmessage.setMsgId(message.getMsgId());
			fmessage.setContext(JSON.toJSONString(favorite));
			fmessage.setContextType(3);
			fmessage.setUserPhoto(userPhoto);
			fmessage.setUserName(userName);
			fmessage.setFriendId(friendId);

			sendCollect(fmessage, favorite.filePath);
		}
	}
	@Override
	public void onPrepared() {
	}

	public void downloadAudio(MAudio audio) {
		HttpApi.downloadFile(audio.url, new AudioDownloadCallback(this, audio));
	}

	/**
	 * When con is an MContact, it supplies the friend id, avatar and display name used when
	 * collecting. Direct 1 puts the length left and the waveform right with the
	 * incoming animation; any other value mirrors this.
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
		this.sendTitle = sendTitle;
		this.receiveTitle = receiveTitle;
		this.player = AudioPlayer.getInstance();

		LayoutParams leftMarginParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftMarginParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		LayoutParams rightMarginParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightMarginParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		if (message.getDirect() == 1) {
			leftMarginParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lengthView.setLayoutParams(leftMarginParams);

			rightMarginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			waveformView.setLayoutParams(rightMarginParams);

			waveformView.setImageResource(R.anim.chat_from_voice_playing);
		} else {
			rightMarginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lengthView.setLayoutParams(rightMarginParams);

			leftMarginParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			waveformView.setLayoutParams(leftMarginParams);

			waveformView.setImageResource(R.anim.chat_to_voice_playing);
		}

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);

		// The attachment must be an MAudio, and the cast below requires the image set above to
		// yield an AnimationDrawable.
		MAudio audio = (MAudio)message.getAttachObj();
		AnimationDrawable anim = (AnimationDrawable) waveformView
				.getDrawable();

		// No local file yet: a fileName of "loading" marks a pending download, so the bubble shows
		// loading text and starts it; any other name shows failure text. The bubble is fixed at
		// 100dp and the animation rests on frame 0.
		if (TextUtils.isEmpty(audio.filePath)) {
			if ("loading".equals(audio.fileName)) {
				lengthView.setText("加载中...");
				downloadAudio(audio);
			} else {
				lengthView.setText("加载失败");
			}

			layoutParams.width = AppUtil.dp2px(100);
			setLayoutParams(layoutParams);
			anim.setOneShot(false);
			anim.stop();
			anim.selectDrawable(0);
		} else {
			int audioLength = 0;
			try {
				// A missing or non-numeric length leaves 0, giving the minimum width.
				audioLength = Integer.valueOf(audio.length);
			} catch (Exception exception) {
			}

			// Bubble width grows with the audio length, capped at maxWidth
			int width = AppUtil.dp2px((float) (audioLength * (maxWidth - 60) / 60 + 60));
			// Example with maxWidth 585 and length 10: 10*525/60 is 87 by integer division, plus
			// 60 gives 147, then converted by dp2px; any result above maxWidth is clamped to it.
			if (width > maxWidth) {
				layoutParams.width = maxWidth;
			} else {
				layoutParams.width = width;
			}
			setLayoutParams(layoutParams);

			if (!TextUtils.isEmpty(audio.length)) {
				lengthView.setText(String.format(context.getResources().getString(R.string.voice_record_time), audio.length));
			} else {
				lengthView.setText("");
			}

			// Only the bubble whose file is the playing one restarts its animation and takes over
			// playingDrawable, so a rebound view picks up the running state.
			if (!StrUtil.isEmpty(audio.filePath) && audio.filePath.equals(playingPath)) {
				anim.setOneShot(false);
				anim.start();
				playingDrawable = anim;
			} else {
				anim.setOneShot(false);
				anim.stop();
				anim.selectDrawable(0);
			}
		}
	}

	@Override
	public void onError(String error) {
		// Stops playback if it is still running and clears the shared state before reporting the
		// error through the hosting BaseActivity.
		if (player.isPlaying()) {
			player.stop();
		}

		playingPath = null;
		if (playingDrawable != null) {
			playingDrawable.stop();
			playingDrawable.selectDrawable(0);
		}

		((BaseActivity)context).showError(error);
	}

	@Override
	public void onPause() {
		// Unlike onStop and onCompletion, pausing keeps playingPath, so this clip still counts as
		// the playing one.
		if (playingDrawable != null) {
			playingDrawable.stop();
			playingDrawable.selectDrawable(0);
		}
	}

	@Override
	public void onStop() {
		playingPath = null;
		if (playingDrawable != null) {
			playingDrawable.stop();
			playingDrawable.selectDrawable(0);
		}
	}
	@Override
	public void onCompletion() {
		playingPath = null;
		if (playingDrawable != null) {
			playingDrawable.stop();
			playingDrawable.selectDrawable(0);
		}
	}

	@Override
	public void onClick(View view) {
		MAudio audio = (MAudio)message.getAttachObj();
		// No local file: taps are ignored while a download is pending, otherwise the download is
		// retried.
		if (TextUtils.isEmpty(audio.filePath)) {
			if ("loading".equals(audio.fileName)) {
				return;
			}

			lengthView.setText("加载中...");
			downloadAudio(audio);
		} else {
			// Tapping the bubble that is playing stops it and returns, so the tap toggles playback
			// off; tapping another bubble stops the current clip and goes on to start this one.
			if (player.isPlaying()) {
				player.stop();
				if (!StrUtil.isEmpty(audio.filePath) && audio.filePath.equals(playingPath)) {
					playingPath = null;
					return;
				}
			}

			AnimationDrawable anim = (AnimationDrawable) waveformView
					.getDrawable();
			// When the player is idle but playingPath still names this file (as after onPause),
			// the tap only clears playingPath instead of replaying.
			if (!StrUtil.isEmpty(audio.filePath) && !audio.filePath.equals(playingPath)) {
				playingDrawable = anim;
				anim.start();
				playingPath = audio.filePath;

				// The listener is set before play so the callbacks for this clip reach this
				// bubble.
				player.setPlayListener(this);
				player.play(audio.filePath);
			} else {
				playingPath = null;
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		lengthView = (TextView) findViewById(R.id.voice_lengthTextView);
		waveformView = (ImageView) findViewById(R.id.voice_waveformImage);

		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press even without a file, so no click follows; with a
		// file, a single collect option is offered, titled userName, or receiveTitle when direct
		// is 0.
		MAudio audio = (MAudio)message.getAttachObj();
		if (TextUtils.isEmpty(audio.filePath)) {
			return true;
		}

		String title = userName;
		if (message.getDirect() == 0) {
			title = receiveTitle;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(new String[]{"收藏"}, new CollectDialogListener(this));
		builder.show();
		return true;
	}
}
