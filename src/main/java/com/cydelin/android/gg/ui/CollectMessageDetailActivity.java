/*
 * Shows one favourited message passed as the "favorite_obj" extra, parsing its JSON context into
 * an MFavorite and choosing a layout by contextType: 2 picture, 3 voice, anything else text. For
 * voice it downloads the file when neither the stored path nor a cache path derived from the URL
 * exists, and plays a local file through a MediaPlayer that playVoice toggles on and off. The
 * package-private fields, such as playing, progress, progressBar, playButton and mediaPlayer, are
 * within reach of the helper objects that receive this activity. onPause stops playback and
 * onDestroy releases the player.
 */
package com.cydelin.android.gg.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.CollectMessage;
import com.cydelin.android.gg.entity.MFavorite;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.gg.media.TimeUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;
import java.io.IOException;

/**
 * 收藏消息详情页面
 * 
 */
public class CollectMessageDetailActivity extends BaseActivity {

	private RelativeLayout pictureLayout;
	private RelativeLayout textLayout;
	private RelativeLayout voiceLayout;

	// 收藏内容文字类型
	private ImageView textHeadImage;
	private TextView textUserName;
	private TextView textCollectTime;
	private TextView textContent;

	// 收藏内容图片类型
	private ImageView pictureHeadImage;
	private TextView pictureUserName;
	private TextView pictureCollectTime;
	private ImageView pictureContent;

	// 收藏内容语音类型
	private ImageView voiceHeadImage;
	private TextView voiceUserName;
	ImageView playButton;
	ProgressBar progressBar;
	private TextView voiceTime;
	private TextView voiceCollectTime;
	/**
	 * Set only in the voice branch of bindContent; onPause passes both back to playVoice.
	 */
	String filePath;
	String audioLength;
	/**
	 * True from a successful start until the next toggle; playVoice uses it to choose between
	 * starting and stopping.
	 */
	boolean playing;
	int progress;
	MediaPlayer mediaPlayer;
	// 收藏的对象
	private CollectMessage message;
	// 消息数据库操作类
	private ContactDao messageStore;

	private void loadMessage() {
		message = (CollectMessage) this.getIntent().getSerializableExtra(
				"favorite_obj");
		if (message == null) {
			finish();
		}
	}

	private void initViews() {
		pictureLayout = (RelativeLayout) findViewById(R.id.collect_layout_picture);
		textLayout = (RelativeLayout) findViewById(R.id.collect_layout_text);
		voiceLayout = (RelativeLayout) findViewById(R.id.collect_layout_voice);

		textHeadImage = (ImageView) findViewById(R.id.collect_layout_text_headerImg);
		textUserName = (TextView) findViewById(R.id.collect_layout_text_username);
		textCollectTime = (TextView) findViewById(R.id.collect_layout_text_collectTime);
		textContent = (TextView) findViewById(R.id.collect_layout_text_content);

		pictureHeadImage = (ImageView) findViewById(R.id.collect_layout_picture_headerImg);
		pictureUserName = (TextView) findViewById(R.id.collect_layout_picture_username);
		pictureCollectTime = (TextView) findViewById(R.id.collect_layout_picture_collectTime);
		pictureContent = (ImageView) findViewById(R.id.collect_layout_picture_content);

		voiceHeadImage = (ImageView) findViewById(R.id.collect_layout_voice_headerImg);
		voiceUserName = (TextView) findViewById(R.id.collect_layout_voice_username);
		playButton = (ImageView) findViewById(R.id.voice_display_voice_play);
		progressBar = (ProgressBar) findViewById(R.id.voice_display_progressbar);
		voiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
		voiceCollectTime = (TextView) findViewById(R.id.collect_layout_voice_collectTime);
	}

	private void bindContent() {
		int contextType = message.getContextType();
		// Each branch reads different MFavorite fields: url for picture and voice, filePath and
		// audioLen for voice, content for text.
		MFavorite favorite = JSON.parseObject(message.getContext(),
				MFavorite.class);
		// 图片类型
		if (contextType == 2) {
			// Each branch shows its own layout and hides the other two.
			pictureLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);

			// The full URL both loads the picture and goes to the click listener.
			String contentURL = GGApplication.getInstance().getFullUrl(favorite.url);
			String headURL = GGApplication.getInstance().getFullUrl(message.getUserPhoto());
			pictureContent
					.setOnClickListener(new ImageClickListener(this,
							contentURL));
			ImageLoader.displayHeadImage(pictureHeadImage, headURL);
			pictureUserName.setText(message.getUserName());
			pictureCollectTime.setText(String.format(getResources().getString(
					R.string.collect_time), TimeUtil.formatTime(message
					.getCollectTime())));
			ImageLoader.displayImage(pictureContent, contentURL);
		}
		// 语音类型
		else if (contextType == 3) {
			pictureLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);

			filePath = favorite.filePath;
			audioLength = favorite.audioLen;
			String contentURL = GGApplication.getInstance().getFullUrl(favorite.url);
			// The cache path is the voice directory plus an MD5-based name of the full URL and
			// ".amr", so the same URL always maps to the same file.
			String localPath = GGApplication.getInstance().getVoiceDir().getAbsolutePath()
					+ File.separator
					+ new Md5FileNameGenerator().generate(contentURL) + ".amr";

			// A download starts only when neither the stored path nor that cache path exists.
			if (!new File(filePath).exists() && !new File(localPath).exists()) {
				downloadVoice(contentURL);
			}

			playButton.setOnClickListener(new VoicePlayClickListener(this));
			String headURL = GGApplication.getInstance().getFullUrl(message.getUserPhoto());
			ImageLoader.displayHeadImage(voiceHeadImage, headURL);
			voiceUserName.setText(message.getUserName());
			voiceCollectTime.setText(String.format(getResources().getString(
					R.string.collect_time), TimeUtil.formatTime(message
					.getCollectTime())));
			voiceTime.setText(String.format(getString(R.string.voice_record_time),
					favorite.audioLen));

		}
		// 文字类型
		else {

			pictureLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);

			String headURL = GGApplication.getInstance().getFullUrl(message.getUserPhoto());
			ImageLoader.displayHeadImage(textHeadImage, headURL);
			textUserName.setText(message.getUserName());
			textCollectTime.setText(String.format(getResources().getString(
					R.string.collect_time), TimeUtil.formatTime(message
					.getCollectTime())));
			textContent.setText(favorite.content);
		}
	}

	@Override
	public void setupTitleBar() {
		setLeftButtonDrawables(resources.getDrawable(R.drawable.back_holo_light), null,
				null, null);
		this.setRightButtonVisibility(View.GONE);
		setTitleText("详情");
	}

	@Override
	public void onRightButtonClick() {

	}

	/**
	 * 播放或停止本地语音
	 */
	final void playVoice(String filePath, String audioLength) {
		if (!playing) { // 没有播放

			// Any earlier player is released before a new one is made, so at most one is held.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(filePath);
				// prepare runs synchronously; any exception from here on goes to onPlayFailed and
				// leaves playing false and the play icon in place.
				mediaPlayer.prepare();
				mediaPlayer.start();
				new Thread(new PlayVoiceRunnable(this, audioLength)).start();
				playing = true;
				playButton.setImageResource(R.drawable.player_btn_stop);
				mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(
						this));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				onPlayFailed();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onPlayFailed();
			} catch (IOException e) {
				e.printStackTrace();
				onPlayFailed();
			}

		} else { // 正在播放，需要停止
			// Both branches reset the button, flag and progress bar; stop is called only while the
			// player still runs, since playback may already have completed.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					playing = false;
					mediaPlayer.stop();
					playButton.setImageResource(R.drawable.player_btn_play);
					progress = 0;
					progressBar.setProgress(progress);
				} else {
					playing = false;
					playButton.setImageResource(R.drawable.player_btn_play);
					progress = 0;
					progressBar.setProgress(progress);
				}
			}
		}
	}

	/**
	 * 下载语音
	 */
	public void downloadVoice(String url) {
		HttpApi.downloadFile(url,
				new VoiceDownloadCallback(this));

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.act_mycollect_detailinfo);
		messageStore = new ContactDao(GGApplication.getInstance());
		this.loadMessage();
		this.initViews();
		this.bindContent();
	}

	@Override
	protected void onPause() {
		// Leaving the screen while audio runs calls the toggle, which stops it because playing is
		// true at that point.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			playVoice(filePath, audioLength);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Nulling the field lets later null checks see that no player is held.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Releases the player just created in playVoice; playing stays false, so the next tap starts
	 * again from scratch.
	 */
	private void onPlayFailed() {
		mediaPlayer.release();
		mediaPlayer = null;
		Toast.makeText(this, "语音播放失败", Toast.LENGTH_SHORT).show();
	}
}
