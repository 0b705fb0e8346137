/*
 * Shows the live picture of one camera and drives its pan, talk-back, listening, capture,
 * resolution and preset-position features. onCreate reads the device and its module list from the
 * launching intent, starts the native connection on a worker thread, then binds the views and
 * registers itself with BridgeService for stream and message callbacks. The callbacks only store
 * values and post messages, and the nested handlers are bound to the main looper, so they turn
 * these into view updates on the UI thread. A connected status starts the live stream, and the
 * first picture shown hides the progress layout and enables the controls. Module ids from the
 * intent gate features: "S_YT" for both pan toggles and "S_YY" for listening and talk-back.
 */
package com.cydelin.android.inspectshop.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.inspectshop.AudioBuffer;
import com.cydelin.android.inspectshop.AudioController;
import com.cydelin.android.inspectshop.AudioFrame;
import com.cydelin.android.inspectshop.AudioFrameHeader;
import com.cydelin.android.inspectshop.CameraConfig;
import com.cydelin.android.inspectshop.entity.MacsEntity;
import com.cydelin.android.inspectshop.entity.ModulesEntity;
import com.cydelin.android.inspectshop.service.AudioMeter;
import com.cydelin.android.inspectshop.service.BridgeService;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.inspectshop.util.BitmapSaver;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * 监控播放页面
 *
 */
public class InspectShopPlayActivity extends BaseActivity implements
		BridgeService.IpcamClientInterface, BridgeService.PlayInterface,
		OnGestureListener, OnClickListener,OnTouchListener {

	// 预览播放surface
	SurfaceView playSurface = null;

	SurfaceHolder surfaceHolder = null;

	// 进度窗口的布局
	private View progressLayout = null;

	// 视频图片
	ImageView videoView;

	// 快照bitmap
	Bitmap snapshotBitmap;

	// 预览按钮
	private ImageView previewButton;

	// 显示手势
	private GestureDetector gestureDetector = new GestureDetector(this);

	// 底部布局
	private LinearLayout bottomLayout;

	// 顶部布局
	private LinearLayout topOperateLayout;

	// 监听按钮
	private ImageView listenTopButton;
	private TextView listenBottomButton;

	// 对讲按钮
	private ImageView chatTopButton;
	private TextView chatBottomButton;

	// 抓拍按钮
	private ImageView cameraTopButton;
	private TextView cameraBottomButton;

	// 分辨率设置按钮
	private ImageView resolutionTopButton;
	private TextView resolutionBottomButton;

	private ImageView setPositionTopButton;

	private TextView setPositionBottomButton;

	// 回放按钮
	private TextView backupButton;

	// 水平巡视
	private TextView horizontalPanButton;

	// 垂直巡视
	private TextView verticalPanButton;

	/**
	 * Holds a reference to the latest frame buffer from callBaceVideoData, not a copy.
	 * VideoFrameHandler reads it together with videoDataLength, videoFormat and videoFlags, and
	 * displayReady keeps a newer frame from replacing it before the handler has run.
	 */
	byte[] videoData = null;

	private int videoDataLength = 0;

	// 视频宽
	private int videoWidth = 0;

	// 视频高
	private int videoHeight = 0;

	/**
	 * Taken from the frame callback's format argument and passed unchanged to
	 * BridgeService.picture, together with videoFlags.
	 */
	public int videoFormat = 0;

	public int videoFlags = 0;

	// 预览分辨率popupWindow
	PopupWindow resolutionPopup;

	// 设置位置popupWindow
	PopupWindow positionPopup;

	// 视频分辨率
	private int videoResolution = 0;

	private int streamStatus = 0;

	/**
	 * Last connection status for this camera, written by NotifyHandler from the msgparam of a
	 * MSG_CONNECTION_STATUS message.
	 */
	private int connectState = 0;

	private RelativeLayout.LayoutParams videoLayoutParams;

	private int retryCount = 0;

	/**
	 * True from a back press until the exit dialog's cancel button is pressed. While it is set,
	 * callBackMessageNotify drops every message, so neither a new resolution level nor a stream
	 * restart is applied.
	 */
	private boolean exiting = false;

	private TextView timeStampView;

	private String cameraUser = null;

	/**
	 * Copied from CameraConfig.deviceId in initPlayer. Every native call, the preset image paths
	 * and the bitmap cache key use it, so it must be set before bindViews builds the position
	 * popup.
	 */
	String cameraId = null;

	int retryLimit = 3;

	// 上一帧是否已处理完
	boolean displayReady = true;

	PlayListener playListener = new PlayListener(this);

	int reconnectCount = 0;

	MacsEntity macsEntity;

	private ArrayList<ModulesEntity> moduleEntities;

	/**
	 * Written on the callback's thread by callBackMessageNotify and read by ParamHandler on the
	 * main thread, which copies it into resolutionLevel.
	 */
	int messageParam;


	/**
	 * Lets hideProgressLayout do its work for the first picture only; it is cleared there and
	 * never set back.
	 */
	private boolean waitingFirstFrame = true;

	/**
	 * 音频输出
	 */
	private AudioBuffer audioSink = null;

	/**
	 * 音频控制类
	 */
	private AudioController audioController = null;

	/**
	 * Listening toggle state. onClick's talk-back case presets it to true before calling
	 * toggleListen, so that toggleListen takes its off branch.
	 */
	private boolean listening = false;

	/**
	 * Talk-back toggle state. onClick's listen case presets it to true before calling toggleChat,
	 * so that toggleChat takes its off branch.
	 */
	private boolean chatting = false;

	/**
	 * Only the value 2 makes hideProgressLayout show and start the relay countdown.
	 */
	private int viewMode = 1;

	boolean ptzControlEnabled;

	/**
	 * 中继超时
	 */
	private TextView relayTimeoutText = null;

	/**
	 * 控制是否已经执行显示设备时间方法
	 */
	private boolean timeStampScheduled = false;

	/**
	 * Seconds left in the relay countdown. hideProgressLayout shows it unchanged once, then each
	 * TimeStampHandler tick lowers it by one. Starting from 180, the exit dialog appears on the
	 * tick that reaches 0.
	 */
	int relayTimeoutSeconds = 180;

	/**
	 * 控制是否是否显示水平移动
	 */
	private boolean horizontalPanning = false;

	/**
	 * 控制是否是否显示垂直移动
	 */
	private boolean verticalPanning = false;

	/**
	 * Set by the capture buttons. VideoFrameHandler saves the next picture it shows as a PNG and
	 * clears the flag, so one press saves one picture.
	 */
	boolean cameraCaptureRequested = false;

	public ProgressDialog progressDialog;

	boolean alternateFlag = false;

	// 分辨率切换动态注册装置
	private DropReceiver dropReceiver = null;

	/**
	 * connectCamera turns this initial 0xFFFF into 1 before it puts the option into the connect
	 * intent.
	 */
	private int cameraOption = 0xFFFF;

	private int cameraType = 1;

	/**
	 * 音频控制类
	 */
	private AudioMeter audioMeter = null;

	/**
	 * Filled by loadModules from the intent's module list. It stays empty when that list is
	 * missing, and then the pan, listen and talk-back controls only show the no-auth toast.
	 */
	private List<String> moduleIds = new ArrayList<String>();

	// *********** 显示handler，处理接受的报文**************** //

	/**
	 * 显示实时时间
	 */
	Handler relayHandler = new RelayHandler(this);

	/**
	 * 显示设备时间
	 */
	Handler timeStampHandler = new TimeStampHandler(this);

	/**
	 * 接受视频帧消息通知
	 */
	private Handler videoFrameHandler = new VideoFrameHandler(this);

	/**
	 * 重启播放消息通知
	 */
	private Handler playbackHandler = new PlaybackHandler(this);

	/**
	 * 获取视频解析度
	 */
	private Handler paramHandler = new ParamHandler(this);

	// *******************************************************//

	// 缩放功能参数初始化

	float zoomScale = 2.0F;

	float minScale = 0.3125F;

	/**
	 * onConfigurationChanged replaces these with new identity matrices and applies displayMatrix
	 * to videoView.
	 */
	protected Matrix imageMatrix = new Matrix();

	protected Matrix secondaryMatrix = new Matrix();

	private Matrix displayMatrix = new Matrix();

	private final float[] matrixValues = new float[9];

	private final int swipeThreshold = 0x50;

	/**
	 * 设备消息通知
	 */
	private Handler notifyHandler = new NotifyHandler(this);

	// 展示手机当前时间
	@SuppressLint("SimpleDateFormat")
	final void updateTimeStamp() {
		// Uses the phone's clock at the moment of the call, formatted with DateUtil's
		// dateFormatYMDHMS pattern.
		String time = DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.dateFormatYMDHMS);
		timeStampView.setText(time);
	}

	/**
	 * 连接摄像机
	 *
	 * @param macs
	 */
	private void connectCamera(MacsEntity macs) {

		Intent connectIntent = new Intent();
		String id = macs.getSn();
		String user = macs.getName();
		String pwd = macs.getPswd();

		// An empty serial or name ends the method here, before NativeCaller.Init and the
		// connection thread, so nothing connects. macs and both strings must be non-null, because
		// length() is called on them.
		if (id.length() == 0 || user.length() == 0) {
			return;
		}

		if (cameraOption == 0xFFFF) {
			cameraOption = 1;
		}
		connectIntent.putExtra("camera_option", cameraOption);
		connectIntent.putExtra("cameraid", id);
		connectIntent.putExtra("camera_user", user);
		connectIntent.putExtra("camera_pwd", pwd);
		connectIntent.putExtra("camera_type", cameraType);
		// These static fields are the hand-off point. connectPPPP reads them on the worker thread,
		// and initPlayer copies userName and deviceId into cameraUser and cameraId. This is why
		// onCreate calls connectCamera before initPlayer.
		CameraConfig.userName = user;
		CameraConfig.deviceId = id;
		CameraConfig.password = pwd;

		// The activity registers as the client interface before the connection thread starts, so
		// status notices for this connection can reach BSMsgNotifyData.
		BridgeService.setIpcamClientInterface(this);
		// 初始化音视频
		NativeCaller.Init();
		// 启动pppp连接摄像机
		new Thread(new ConnectRunnable(this)).start();
	}

	// **********设置是否能够点击***************//

	private void setControlsEnabled(boolean enabled) {
		// Called with false from bindViews and with true by VideoFrameHandler on every picture
		// shown. Only the bottom-row buttons and the preview button change state; the top-row
		// icons and the backup button stay clickable.
		horizontalPanButton.setEnabled(enabled);// 水平
		verticalPanButton.setEnabled(enabled);// 垂直
		listenBottomButton.setEnabled(enabled);// 监听
		chatBottomButton.setEnabled(enabled);// 对讲
		cameraBottomButton.setEnabled(enabled);// 抓拍
		resolutionBottomButton.setEnabled(enabled);// 分辨率设置
		setPositionBottomButton.setEnabled(enabled);// 设置位置
		previewButton.setEnabled(enabled);// 预览
	}

	// ***********设置是否能够点击**************//

	final void showRelayTimeout() {
		// Puts the current seconds count between two string resources. For 179, the text is the
		// time-out prefix, then 179, then the seconds suffix.
		relayTimeoutText.setText(getString(R.string.inspectshop_p2p_relay_mode_time_out)
				+ relayTimeoutSeconds + getString(R.string.inspectshop_str_second));
	}

	// 发送消息
	private void scheduleTimeStamp() {
		// The flag keeps a second call from starting a parallel countdown. After this first
		// delayed message, TimeStampHandler reschedules itself each second.
		if (!timeStampScheduled) {
			android.os.Message msg1 = new android.os.Message();
			timeStampHandler.sendMessageDelayed(msg1, 1000L);
			timeStampScheduled = true;
		}
	}

	private void showToast(int toastString) {
		Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取存储在SD卡上的图片
	 *
	 * @param position
	 * @return
	 */
	final String getPositionImagePath(int position) {
		// Builds a preset slot's picture path from the app picture directory and
		// buildPositionFileName. For slot 2 of camera id X, the path ends in X_position_2.png, so
		// each camera has its own four pictures.
		return GGApplication.getInstance().getPicDir().getAbsolutePath()
				+ File.separator + buildPositionFileName(position);
	}

	// ***************************************************************//

	final void hideProgressLayout() {
		// Only the first successful picture gets past this check. It hides the progress layout,
		// starts the relay countdown in view mode 2, and asks for the system parameters a second
		// time.
		if (waitingFirstFrame) {
			waitingFirstFrame = false;
			progressLayout.setVisibility(View.INVISIBLE);
			if (viewMode == 2) {
				showRelayTimeout();
				relayTimeoutText.setVisibility(View.VISIBLE);
				scheduleTimeStamp();
			}
			requestSystemParams();
		}
	}

	private String buildPositionFileName(int position) {
		return cameraId + "_position_" + position + ".png";
	}


	/**
	 * 获取设备系统参数
	 */
	private void requestSystemParams() {
		// Only the first slot of the array, holding 2, is passed to the native call along with
		// cameraId.
		int[] arrayOfInt = new int[2];
		arrayOfInt[0] = 2;
		NativeCaller.PPPPGetSystemParams(cameraId, arrayOfInt[0]);
	}

	/**
	 * 初始化相关
	 */
	private void initPlayer() {
		// cameraId comes from CameraConfig, which connectCamera has just filled. bindViews below
		// needs it for the preset image paths.
		cameraUser = CameraConfig.userName;
		cameraId = CameraConfig.deviceId;
		bindViews();
		this.audioSink = new AudioBuffer();
		this.audioController = new AudioController(this.audioSink);
		BridgeService.setPlayInterface(this);
		// Touches on the picture go to gestureDetector through onTouch. Making the view
		// long-clickable lets the view itself consume the down event, so move and up events keep
		// arriving even though onDown returns false, and flings can be detected.
		videoView.setOnTouchListener(this);
		videoView.setLongClickable(true);
		// This is the first request for system parameters; hideProgressLayout repeats it after the
		// first picture.
		requestSystemParams();

		// 设置设备是否可用
		SharedPreferences sp = getSharedPreferences("ptzcontrol", 0x0000);
		// The field receives the stored value as it was before this call. That is false on the
		// first run, because false is the default and is then written back as true, and true on
		// every later run.
		ptzControlEnabled = sp.getBoolean("ptzcontrol", false);
		if (!ptzControlEnabled) {
			SharedPreferences.Editor mEditor = sp.edit();
			mEditor.putBoolean("ptzcontrol", true);
			mEditor.commit();
		}
		// Any broadcast with the action "drop" finishes the activity. onDestroy unregisters this
		// receiver.
		dropReceiver = new DropReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("drop");

		registerReceiver(dropReceiver, intentFilter);
	}

	private void startAudio() {
		// Both audio methods lock on the activity, so a start and a stop cannot interleave their
		// buffer clearing and controller calls.
		synchronized (this) {
			// The buffer is emptied before the controller starts, so frames left from an earlier
			// session are not played.
			this.audioSink.clear();
			this.audioController.start();
			// 启动pppp音频
			NativeCaller.PPPPStartAudio(this.cameraId);
		}
	}

	private void stopAudio() {
		synchronized (this) {
			// onDestroy calls this even when listening is off. The controller stops before the
			// buffer is cleared, and only then is the camera told to stop audio.
			this.audioController.stop();
			this.audioSink.clear();
			// 停止pppp音频
			NativeCaller.PPPPStopAudio(this.cameraId);
		}
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		this.playSurface = ((SurfaceView) findViewById(R.id.playSurface));

		this.playSurface.setBackgroundColor(Color.BLACK);

		// The surface stays hidden; pictures are drawn through videoView.
		this.playSurface.setVisibility(View.GONE);

		this.progressLayout = findViewById(R.id.progressLayout);

		videoView = ((ImageView) findViewById(R.id.vedioview_standard));

		backupButton = ((TextView) findViewById(R.id.btn_backup));
		backupButton.setOnClickListener(this);

		horizontalPanButton = (TextView) findViewById(R.id.btn_horizontal_bottom);
		horizontalPanButton.setOnClickListener(this);

		verticalPanButton = (TextView) findViewById(R.id.btn_vertical_bottom);
		verticalPanButton.setOnClickListener(this);

		// 监听
		listenTopButton = (ImageView) findViewById(R.id.btn_listen_top);
		listenTopButton.setOnClickListener(this);

		listenBottomButton = (TextView) findViewById(R.id.btn_listen_bottom);
		listenBottomButton.setOnClickListener(this);

		// 对讲
		chatTopButton = (ImageView) findViewById(R.id.btn_chat_top);
		chatBottomButton = (TextView) findViewById(R.id.btn_chat_bottom);
		chatTopButton.setOnClickListener(this);
		chatBottomButton.setOnClickListener(this);

		// 抓拍
		cameraTopButton = (ImageView) findViewById(R.id.btn_camera_top);
		cameraBottomButton = (TextView) findViewById(R.id.btn_camera_bottom);
		cameraTopButton.setOnClickListener(this);
		cameraBottomButton.setOnClickListener(this);

		// 分辨率设置
		resolutionTopButton = (ImageView) findViewById(R.id.btn_resolution_top);
		resolutionBottomButton = (TextView) findViewById(R.id.btn_resolution_bottom);
		resolutionTopButton.setOnClickListener(this);
		resolutionBottomButton.setOnClickListener(this);

		// 设置位置
		setPositionTopButton = (ImageView) findViewById(R.id.btn_set_position_top);
		setPositionBottomButton = (TextView) findViewById(R.id.btn_set_position_bottom);
		setPositionTopButton.setOnClickListener(this);
		setPositionBottomButton.setOnClickListener(this);

		// 预览按钮
		previewButton = (ImageView) findViewById(R.id.act_preview);
		previewButton.setOnClickListener(this);

		// 底部布局
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		// 顶部布局
		topOperateLayout = (LinearLayout) findViewById(R.id.layout_top_operate);
		topOperateLayout.setVisibility(View.GONE);

		// 时间
		timeStampView = ((TextView) findViewById(R.id.textTimeStamp));

		// The portrait layout keeps a 4:3 frame across the screen width. A width of 1080 pixels
		// gives a height of 1080 * 240 / 320 = 810. These params are kept so toggleOrientation can
		// restore them.
		videoLayoutParams = ((RelativeLayout.LayoutParams) videoView
				.getLayoutParams());
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		videoLayoutParams.height = (widthPixels * 240 / 320);
		// -1 is RelativeLayout.TRUE, which turns the centering rule on.
		videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		videoView.setLayoutParams(this.videoLayoutParams);

		// 初始化设置位置弹出窗口
		initPositionPopup();
		// The controls stay disabled until VideoFrameHandler shows the first picture. Until then
		// the bottom buttons cannot send commands for a stream that is not yet running.
		setControlsEnabled(false);

	}

	/*********************************************************************************
	 * 触摸事件
	 *
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 ********************************************************************************/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result. That result is false for every gesture here, because each
		// gesture callback of this class that returns a value returns false.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 切换横竖屏
	 */
	@SuppressLint("InlinedApi")
	private void toggleOrientation() {
		// 1 is Configuration.ORIENTATION_PORTRAIT. Portrait switches to landscape with the top
		// control bar and no title. Any other orientation goes back to portrait with the bottom
		// bar, title and preview button.
		if (getResources().getConfiguration().orientation == 1) {// 竖屏
			bottomLayout.setVisibility(View.GONE);
			topOperateLayout.setVisibility(View.VISIBLE);
			setTitleBarVisible(View.GONE);
			previewButton.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// -1 for both sides is MATCH_PARENT, so the picture fills the landscape screen.
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
					-1, -1);
			videoView.setLayoutParams(localLayoutParams);
		} else {
			// 横屏
			bottomLayout.setVisibility(View.VISIBLE);
			topOperateLayout.setVisibility(View.GONE);
			setTitleBarVisible(View.VISIBLE);
			previewButton.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Restores the 4:3 params built in bindViews.
			videoView.setLayoutParams(videoLayoutParams);
		}
	}

	/**
	 * 水平巡视
	 */
	@SuppressLint("NewApi")
	private void toggleHorizontalPan() {
		// Without the "S_YT" module, only the no-auth toast shows and no command is sent.
		if (moduleIds.contains("S_YT")) {
			// horizontalPanning decides both the button's look and which of the two command values
			// is sent. It flips on each call.
			if (horizontalPanning) {
				horizontalPanButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.preview_left_and_right_normal,
								0, 0, 0);
				horizontalPanButton.setTextColor(getResources().getColor(
						R.color.color_font_333));
				horizontalPanning = false;
				// 停止水平移动
				NativeCaller.PPPPPTZControl(cameraId, 29);
				Log.d("tag", "水平巡视停止:" + 29);
			} else {
				horizontalPanButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.preview_left_and_right_pressed,
								0, 0, 0);
				horizontalPanButton.setTextColor(getResources().getColor(
						R.color.color_blue));
				horizontalPanning = true;
				// 开启水平移动
				NativeCaller.PPPPPTZControl(cameraId, 28);
				Log.d("tag", "水平巡视开始:" + 28);
			}
		} else
			showToast(R.string.inspectshop_no_auth);
	}

	/**
	 * 垂直巡视
	 */
	@SuppressLint("NewApi")
	private void toggleVerticalPan() {

		if (moduleIds.contains("S_YT")) {
			if (verticalPanning) {
				verticalPanButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.preview_up_and_down_normal,
								0, 0, 0);
				verticalPanButton.setTextColor(getResources().getColor(
						R.color.color_font_333));
				verticalPanning = false;
				// 停止垂直移动
				NativeCaller.PPPPPTZControl(cameraId, 27);
				Log.d("tag", "垂直巡视停止:" + 27);
			} else {
				verticalPanButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.preview_up_and_down_pressed,
								0, 0, 0);
				verticalPanButton.setTextColor(getResources().getColor(
						R.color.color_blue));
				verticalPanning = true;
				// 开启垂直移动
				NativeCaller.PPPPPTZControl(cameraId, 26);
				Log.d("tag", "垂直巡视开始:" + 26);
			}
		} else
			showToast(R.string.inspectshop_no_auth);
	}

	/**
	 * 对讲
	 */
	@SuppressLint("NewApi")
	private void toggleChat() {
		// Talk-back needs the "S_YY" module, the same module as listening.
		if (this.moduleIds.contains("S_YY")) {
			// The meter is created here with cameraId and discarded after each stop or failed
			// start, so every talk-back session starts with a new AudioMeter.
			if (this.audioMeter == null) {
				this.audioMeter = new AudioMeter();
				this.audioMeter.setDid(this.cameraId);
			}
			// When onClick's listen case has preset chatting to true, this off branch runs,
			// stopping the meter just created above.
			if (this.chatting) {
				Log.d("tag", "关闭对话");
				this.chatting = false;
				this.chatTopButton
						.setImageResource(R.drawable.btn_chat_roundicon_nomarl);
				this.chatBottomButton.setCompoundDrawablesWithIntrinsicBounds(
						0, R.drawable.btn_listen_normal, 0, 0);
				this.chatBottomButton.setTextColor(getResources().getColor(
						R.color.color_font_333));
				this.audioMeter.stopRecording();
				this.audioMeter = null;
			} else {
				Log.d("tag", "打开对话");
				this.chatting = true;
				this.chatTopButton
						.setImageResource(R.drawable.btn_chat_roundicon_pressed);
				this.chatBottomButton.setCompoundDrawablesWithIntrinsicBounds(
						0, R.drawable.btn_listen_pressed, 0, 0);
				this.chatBottomButton.setTextColor(getResources().getColor(
						R.color.color_blue));
				try {
					this.audioMeter.startRecording();
				} catch (Exception ex) {
					showShortToast("该手机没有合适的音频信道");
					this.chatting = false;
					this.chatTopButton
							.setImageResource(R.drawable.btn_chat_roundicon_nomarl);
					this.chatBottomButton.setCompoundDrawablesWithIntrinsicBounds(
							0, R.drawable.btn_listen_normal, 0, 0);
					this.chatBottomButton.setTextColor(getResources().getColor(
							R.color.color_font_333));
					this.audioMeter = null;
				}
			}
		} else {
			showToast(R.string.inspectshop_no_auth);
		}
	}

	/**
	 * 抓拍
	 */
	private void enableCameraCapture() {
		// Only sets the flag. The save happens in VideoFrameHandler on the next picture, so
		// nothing is saved while no frames arrive.
		this.cameraCaptureRequested = true;
	}

	/**
	 * 监听
	 */
	@SuppressLint("NewApi")
	private void toggleListen() {
		if (this.moduleIds.contains("S_YY")) {
			// When onClick's talk-back case has preset listening to true, this off branch runs and
			// stops audio before talk-back toggles.
			if (this.listening) {
				Log.d("tag", "关闭监听");
				this.listening = false;
				this.listenTopButton
						.setImageResource(R.drawable.btn_listen_roundicon_normal);
				this.listenBottomButton.setCompoundDrawablesWithIntrinsicBounds(
						0, R.drawable.btn_listen_normal, 0, 0);
				this.listenBottomButton.setTextColor(getResources().getColor(
						R.color.color_font_333));
				stopAudio();
			} else {
				Log.d("tag", "打开监听");
				this.listening = true;
				this.listenTopButton
						.setImageResource(R.drawable.btn_listen_roundicon_pressed);
				this.listenBottomButton.setCompoundDrawablesWithIntrinsicBounds(
						0, R.drawable.btn_listen_pressed, 0, 0);
				this.listenBottomButton.setTextColor(getResources().getColor(
						R.color.color_blue));
				startAudio();
			}
		} else
			showToast(R.string.inspectshop_no_auth);
	}

	/**
	 * 连接PPPP
	 */
	final void connectPPPP() {
		try {
			// Runs on the ConnectRunnable thread. The short pause comes before StartPPPP, and an
			// interrupted sleep is ignored.
			Thread.sleep(100);
		} catch (Exception ex) {
		}
		int result;
		// Reads the static CameraConfig values set in connectCamera. The result is only logged;
		// connection state changes are handled in NotifyHandler.
		result = NativeCaller.StartPPPP(CameraConfig.deviceId,
				CameraConfig.userName, CameraConfig.password);
		Log.i("ip", "result:" + result);
	}

	/**
	 * 当前选中的分辨率等级
	 */
	int resolutionLevel = 5;

	/**
	 * 分辨率设置
	 */
	private void showResolutionPopup() {
		// A new popup and content view are built on every opening. A popup that is already showing
		// is left alone.
		if (resolutionPopup == null || !resolutionPopup.isShowing()) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View contentView = layoutInflater.inflate(
					R.layout.popup_resolution, null);

			// 真时手机版
			TextView textPhone = (TextView) contentView
					.findViewById(R.id.resolution_phone);
			// 最强最差
			TextView textLowest = (TextView) contentView
					.findViewById(R.id.resolution_lowest);
			// 次强次差
			TextView textLow = (TextView) contentView
					.findViewById(R.id.resolution_low);
			// 一般
			TextView textMiddle = (TextView) contentView
					.findViewById(R.id.resolution_middle);
			// 次强次好
			TextView textHigh = (TextView) contentView
					.findViewById(R.id.resolution_high);
			// 最强最好
			TextView textMax = (TextView) contentView
					.findViewById(R.id.resolution_max);

			// The current level's entry is painted blue, and a level outside 0 to 5 highlights
			// none. For example, resolutionLevel 2 marks the middle entry, and after a type 2
			// message ParamHandler sets whatever level the camera reports.
			switch (resolutionLevel) {
				case 5:
					textPhone.setBackgroundResource(R.color.color_blue);
					break;
				case 4:
					textLowest.setBackgroundResource(R.color.color_blue);
					break;
				case 3:
					textLow.setBackgroundResource(R.color.color_blue);
					break;
				case 2:
					textMiddle.setBackgroundResource(R.color.color_blue);
					break;
				case 1:
					textHigh.setBackgroundResource(R.color.color_blue);
					break;
				case 0:
					textMax.setBackgroundResource(R.color.color_blue);
					break;
			}

			resolutionPopup = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 设置动画
			resolutionPopup.setAnimationStyle(R.style.AnimationZoomInOut);
			resolutionPopup.setFocusable(true);
			resolutionPopup.setOutsideTouchable(true);
			// Together with setOutsideTouchable, a background drawable lets a touch outside the
			// popup close it.
			resolutionPopup.setBackgroundDrawable(new ColorDrawable(0));

			textPhone.setOnClickListener(new ResolutionPhoneListener(this));
			textLowest.setOnClickListener(new ResolutionLowestListener(this));
			textLow.setOnClickListener(new ResolutionLowListener(this));
			textMiddle.setOnClickListener(new ResolutionMiddleListener(this));
			textHigh.setOnClickListener(new ResolutionHighListener(this));
			textMax.setOnClickListener(new ResolutionMaxListener(this));

			// backupButton only supplies the window to attach to; the popup is centered on the
			// screen.
			resolutionPopup.showAtLocation(backupButton, Gravity.CENTER, 0, 0);
		}
	}

	// 切换设备后进度条显示
	final void showSwitchingProgress() {
		// The dialog closes after 10 seconds through SwitchDoneRunnable, whether or not pictures
		// at the new resolution have arrived.
		showProgressDialog("切换中...");
		Handler localHandler = new SwitchHandler(this);
		localHandler.postDelayed(new SwitchDoneRunnable(this, localHandler), 10000L);
	}

	/**
	 * setAction:初始化设置位置弹出窗口
	 */
	private void initPositionPopup() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Built once from bindViews. The slot pictures are read from disk here, and
		// PositionSaveListener later replaces them in place.
		View contentView = layoutInflater.inflate(R.layout.popup_position_set,
				null);

		// 位置图1
		ImageView positionImage1 = (ImageView) contentView
				.findViewById(R.id.set_position_image1);

		// 设置位置按钮1
		TextView setPosition1 = (TextView) contentView
				.findViewById(R.id.set_position_1);

		// 位置图2
		ImageView positionImage2 = (ImageView) contentView
				.findViewById(R.id.set_position_image2);

		// 设置位置按钮2
		TextView setPosition2 = (TextView) contentView
				.findViewById(R.id.set_position_2);

		// 位置图3
		ImageView positionImage3 = (ImageView) contentView
				.findViewById(R.id.set_position_image3);

		// 设置位置按钮3
		TextView setPosition3 = (TextView) contentView
				.findViewById(R.id.set_position_3);

		// 位置图4
		ImageView positionImage4 = (ImageView) contentView
				.findViewById(R.id.set_position_image4);

		// 设置位置按钮4
		TextView setPosition4 = (TextView) contentView
				.findViewById(R.id.set_position_4);
		// 1 转到
		TextView txt1 = (TextView) contentView
				.findViewById(R.id.set_position_text1);

		// 2 转到
		TextView txt2 = (TextView) contentView
				.findViewById(R.id.set_position_text2);

		// 3 转到
		TextView txt3 = (TextView) contentView
				.findViewById(R.id.set_position_text3);

		// 4 转到
		TextView txt4 = (TextView) contentView
				.findViewById(R.id.set_position_text4);

		positionPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 设置动画
		positionPopup.setAnimationStyle(R.style.AnimationZoomInOut);
		positionPopup.setFocusable(true);
		positionPopup.setOutsideTouchable(true);
		positionPopup.setBackgroundDrawable(new ColorDrawable(0));

		// Each slot shows the PNG saved for that slot of this camera, whatever ImageUtil returns
		// for that path.
		positionImage1.setImageBitmap(ImageUtil
				.getBitmapByPath(getPositionImagePath(1)));
		positionImage2.setImageBitmap(ImageUtil
				.getBitmapByPath(getPositionImagePath(2)));
		positionImage3.setImageBitmap(ImageUtil
				.getBitmapByPath(getPositionImagePath(3)));
		positionImage4.setImageBitmap(ImageUtil
				.getBitmapByPath(getPositionImagePath(4)));

		// 位置图片按钮点击
		positionImage1.setOnClickListener(new PositionImage1Listener(this));
		positionImage2.setOnClickListener(new PositionImage2Listener(this));
		positionImage3.setOnClickListener(new PositionImage3Listener(this));
		positionImage4.setOnClickListener(new PositionImage4Listener(this));
		// 转到位置按钮点击
		txt1.setOnClickListener(new PositionText1Listener(this));
		txt2.setOnClickListener(new PositionText2Listener(this));
		txt3.setOnClickListener(new PositionText3Listener(this));
		txt4.setOnClickListener(new PositionText4Listener(this));
		// 设置位置按钮点击
		setPosition1.setOnClickListener(new PositionSave1Listener(this,
				positionImage1));
		setPosition2.setOnClickListener(new PositionSave2Listener(this,
				positionImage2));
		setPosition3.setOnClickListener(new PositionSave3Listener(this,
				positionImage3));
		setPosition4.setOnClickListener(new PositionSave4Listener(this,
				positionImage4));
	}

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		Log.d("ip", "type:" + type + " param:" + param);
		// Only packs the values and posts them. The type becomes msg.what, the did and the
		// parameter go into the bundle, and NotifyHandler acts on them on the main looper.
		Bundle data = new Bundle();
		Message msg = notifyHandler.obtainMessage();
		msg.what = type;
		data.putInt("msgparam", param);
		data.putString("did", did);
		msg.setData(data);
		notifyHandler.sendMessage(msg);
	}

	@Override
	public void BSSnapshotNotify(String paramString, byte[] paramArrayOfByte,
								 int paramInt) {

	}

	@Override
	public void CameraStatus(String paramString, int paramInt) {

	}

	@SuppressLint("InlinedApi")
    public void showExitDialog(int paramInt, boolean paramBoolean) {
		// The dialog is built only while AppManager reports this activity as current; otherwise
		// only a warning is logged.
		if (AppManager.getAppManager().currentActivity() != this) {
			GGApplication.logger.w("InspectShopPlayActivity is not running");
			return;
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle(getResources().getString(
				R.string.inspectshop_exit_show));

		// A non-zero string resource id puts its text plus a comma into the message format. 0
		// fills the placeholder with an empty string.
		if (paramInt != 0) {
			dialogBuilder.setMessage(String.format(getResources().getString(
					R.string.inspectshop_exit_play_message),
					getResources().getString(paramInt) + ","));
		} else {
			dialogBuilder.setMessage(String.format(
					getResources().getString(
							R.string.inspectshop_exit_play_message), ""));
		}

		dialogBuilder.setPositiveButton(R.string.inspectshop_str_ok,
				new ExitConfirmListener(this));

		// With paramBoolean true there is no cancel button, so OK, which finishes the activity, is
		// the only way out. The connection failure and relay time-out paths call it this way.
		if (!paramBoolean) {
			dialogBuilder.setNegativeButton(R.string.inspectshop_str_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exiting = false;
						}
					});
		}
		// The back key cannot dismiss the dialog; only its buttons close it.
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}

	@Override
	public void initTitleBar() {
		setTitle(getString(R.string.inspectshop_videoMonitor));
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void showProgressDialog(String paramString) {
		// One dialog is reused. If it is already showing, it is dismissed first so the new message
		// replaces the old one.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setCanceledOnTouchOutside(false);
		}
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		this.progressDialog.setMessage(paramString);
		this.progressDialog.show();
	}

	@Override
	public void closeProgressDialog() {
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			this.progressDialog.dismiss();
		}
	}

	protected void checkQuality() {
		switch (videoResolution) {

		}

	}

	// ***************************************************************//
	// 分辨率设置值
	protected void setResolution(int level) {
		Log.d("tag", "setResolution resolution:" + level);

		// Sends 16 and the chosen level to this camera, then stores the level per camera id.
		NativeCaller.PPPPCameraControl(cameraId, 16, level);
		// 记录最后的分辨率值
		GGApplication.getInstance().saveCamaraResolution(cameraId, level);
	}

	@Override
	public void callBaceVideoData(byte[] paramArrayOfByte1, int h264Frame,
								  int size, int format, int videoFlag) {
		Log.d("info", "Call VideoData...h264Data: " + h264Frame + " len: "
				+ size + " videobuf len: " + paramArrayOfByte1.length
				+ "width==" + this.videoWidth + "height==" + this.videoHeight);
		// While a picture is still waiting to be shown, new frames are dropped, not queued.
		// VideoFrameHandler sets displayReady back to true when it has finished, whatever its
		// result.
		if (!this.displayReady) {
			Log.d("info", "return bDisplayFinished");
			return;
		}
		this.displayReady = false;
		// Only the reference is stored, so the handler reads whatever that array holds when it
		// runs.
		this.videoData = paramArrayOfByte1;
		this.videoDataLength = size;
		this.videoFormat = format;
		this.videoFlags = videoFlag;
		Message localMessage = new Message();
		// An h264Frame of 1 selects what 1, and any other value selects what 2. VideoFrameHandler
		// passes this to BridgeService.picture as the kind of frame.
		if (h264Frame == 1) {
			Log.i("info", "h264Data....");
			localMessage.what = 1;
		} else {
			Log.i("info", "MJPEG....");
			localMessage.what = 2;
		}
		this.videoFrameHandler.sendMessage(localMessage);
	}

	@Override
	public void callBackAudioData(byte[] paramArrayOfByte, int paramInt) {
		Log.d("PlayActivity", "AudioData: len :+ " + paramInt);
		// Audio frames are queued only while the controller plays, which startAudio begins when
		// listening is switched on; frames arriving at other times are dropped.
		if (this.audioController.isPlaying()) {
			AudioFrameHeader localAudioFrameHeader = new AudioFrameHeader();

			AudioFrame localAudioFrame = new AudioFrame();
			localAudioFrameHeader.length = paramInt;
			localAudioFrameHeader.startCode = 0xFF00FF;
			localAudioFrame.head = localAudioFrameHeader;
			localAudioFrame.data = paramArrayOfByte;
			this.audioSink.addData(localAudioFrame);
		}
	}

	@Override
	public void callBackCameraParamNotify(String paramString, int resolution,
										  int brightness, int contrast, int hue, int saturation, int flip) {
		Log.d("info", "CameraParamNotify...did:" + paramString
				+ " brightness: " + brightness + " resolution: " + resolution
				+ " contrast: " + contrast + " hue: " + hue + " saturation: "
				+ saturation + " flip: " + flip);
		Log.d("tag", "contrast:" + contrast + " brightness:" + brightness);
		// Stored on the callback's thread. Message what 3 then makes VideoFrameHandler run
		// checkQuality instead of drawing a picture.
		this.videoResolution = resolution;
		Log.d("VGA", "" + this.videoResolution);
		Message msg = new Message();
		msg.what = 3;
		videoFrameHandler.sendMessage(msg);
	}

	@Override
	public void callBackH264Data(byte[] data, int type, int size) {
		Log.d("tag", "CallBack_H264Data type:" + type + " size:" + size);
	}

	@Override
	public void callBackMessageNotify(String did, int type, int param) {
		Log.d("tag", "MessageNotify did: " + did + " msgType: " + type
				+ " param: " + param);
		// Type 2 carries the resolution level, handed over through messageParam. Type 0 for this
		// camera restarts the live stream. Nothing is acted on while exiting is set.
		if (!exiting) {
			if (type == 2) {
				this.messageParam = param;
				Message msg = new Message();
				this.paramHandler.sendMessage(msg);

			} else if (type == 0 && did.equals(cameraId)) {
				Message msg = new Message();
				msg.what = 1;
				this.playbackHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void callBackUserParams(String paramString1, String paramString2,
								   String paramString3, String paramString4, String paramString5,
								   String paramString6, String paramString7) {

	}

	/**
	 * 加载设备及模块数据
	 */
	protected void loadModules() {
		Intent intent = getIntent();
		// The intent must carry macsEntity, because onCreate passes it straight to connectCamera,
		// which dereferences it.
		this.macsEntity = getIntent().getParcelableExtra("macsEntity");
		this.moduleEntities = intent.getParcelableArrayListExtra("ModuleEntity");
		// A missing module list leaves moduleIds empty, which denies every gated feature.
		if (this.moduleEntities != null) {
			for (ModulesEntity me : this.moduleEntities) {
				this.moduleIds.add(me.getModuleId());
			}
		}
	}

	// ***************************************************************//

	@Override
	public void onBackPressed() {
		// Set before the dialog opens, so stream messages are ignored while the user decides. The
		// dialog's cancel button clears the flag.
		this.exiting = true;
		showExitDialog(0, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View clickEvent) {

		switch (clickEvent.getId()) {

			case R.id.act_preview:
				toggleOrientation();
				break;

			// The backup button only toggles orientation, the same as the preview button.
			case R.id.btn_backup: {
				toggleOrientation();
			}
			break;


			case R.id.btn_listen_top:
			case R.id.btn_listen_bottom: {
				/**
				 * 点击监听
				 */
				this.chatting = true;
				toggleChat();
				toggleListen();
				break;
			}

			case R.id.btn_chat_top:
			case R.id.btn_chat_bottom: {
				/**
				 * 点击对讲
				 */
				this.listening = true;
				toggleListen();
				toggleChat();
				break;
			}

			case R.id.btn_camera_top:
			case R.id.btn_camera_bottom: {
				this.enableCameraCapture();
				break;
			}

			case R.id.btn_set_position_top:
			case R.id.btn_set_position_bottom: {
				// The position popup exists once bindViews has run. It is only shown here, not
				// rebuilt, so its pictures are those loaded at creation or saved since then.
				if (positionPopup != null) {
					// 显示弹窗
					positionPopup.showAtLocation(backupButton, Gravity.CENTER,
							0, 0);
				}
				break;
			}

			// 分辨率
			case R.id.btn_resolution_top:
			case R.id.btn_resolution_bottom: {
				showResolutionPopup();
				break;
			}


			case R.id.btn_vertical_bottom: {
				// 垂直
				toggleVerticalPan();
				break;
			}

			case R.id.btn_horizontal_bottom: {
				// 水平
				toggleHorizontalPan();
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		// All three matrices return to identity, and the display matrix is set on videoView, so
		// any earlier transform is dropped after a configuration change.
		this.imageMatrix = new Matrix();
		this.secondaryMatrix = new Matrix();
		this.displayMatrix = new Matrix();
		this.videoView.setImageMatrix(this.displayMatrix);

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. loadModules supplies macsEntity, connectCamera fills CameraConfig,
		// and initPlayer copies it and binds the views. Messages posted to the main-looper
		// handlers are handled only after onCreate returns, and by then cameraId is set.
		setContentView(R.layout.inspectshop_play);
		// 加载设备类表数据
		loadModules();
		// 连接摄像机
		connectCamera(macsEntity);
		// 初始化播放器
		initPlayer();
	}

	@Override
	protected void onDestroy() {
		// Sends the two values the pan toggles send when switching off.
		NativeCaller.PPPPPTZControl(cameraId, 27);
		NativeCaller.PPPPPTZControl(cameraId, 29);
		// The stream is stopped, then the connection, then listening audio and talk-back. After
		// that the dialog closes and the receiver is removed before super runs.
		NativeCaller.StopPPPPLivestream(cameraId);
		NativeCaller.StopPPPP(cameraId);
		stopAudio();
		if (audioMeter != null)
			audioMeter.stopRecording();
		closeProgressDialog();

		if (dropReceiver != null)
			unregisterReceiver(dropReceiver);
		Log.d("tag", "PlayActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent paramMotionEvent)
	{
		Log.d("tag", "onDown");
		// Returning false does not lose the gesture, because the long-clickable view consumes the
		// down event and later events still reach the detector.
		return false;
	}

	/**
	 * Both sends use the same command. The second one is queued on videoView and so runs on the
	 * main thread.
	 */
	private void sendPtzTwice(final int command) {
		NativeCaller.PPPPPTZControl(cameraId, command);
		videoView.postDelayed(new Runnable() {
			@Override
			public void run() {
				NativeCaller.PPPPPTZControl(cameraId, command);
			}
		}, 777L);
	}

	// 检测手势事件，滑动时转动云台

	@Override
	public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		// The distances are absolute differences between the start and end points. The larger one
		// picks the axis, and it must exceed 80 pixels. Example: from (300,200) to (150,220) gives
		// 150 across and 20 down, a leftward swipe, so command 6 is sent. Equal distances go to
		// the vertical branch.
		float f1 = paramMotionEvent1.getX();
		float f2 = paramMotionEvent2.getX();
		float f3 = paramMotionEvent1.getY();
		float f4 = paramMotionEvent2.getY();
		float f5;
		if (f1 > f2) {
			f5 = f1 - f2;
		} else {
			f5 = f2 - f1;
		}
		float f6;
		if (f3 > f4) {
			f6 = f3 - f4;
		} else {
			f6 = f4 - f3;
		}
		if (f5 > f6)
		{
			if ((f1 > f2) && (f5 > 80.0F))
			{
				// The command is sent twice, 777 ms apart. The second one is posted, so the
				// thread that delivers the fling is not blocked.
				sendPtzTwice(6);
			}
			else if ((f1 < f2) && (f5 > 80.0F))
			{
				// A rightward swipe, where the end X is larger, sends 4.
				sendPtzTwice(4);
			}
		}
		else if ((f3 > f4) && (f6 > 80.0F))
		{
			// An upward swipe, where the end Y is smaller, sends 2.
			sendPtzTwice(2);
		}
		else if ((f3 < f4) && (f6 > 80.0F))
		{
			// A downward swipe sends 0. Any swipe of 80 pixels or less sends nothing.
			sendPtzTwice(0);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent paramMotionEvent) {

	}

	@Override
	public boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1,
			float paramFloat2) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent paramMotionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		return false;
	}

	// ---- the screen's handlers and listeners ----

	static class PlayListener {
		PlayListener(InspectShopPlayActivity activity) {
		}
	}

	/** Shows the phone's time. */
	static class RelayHandler extends Handler {
		private final InspectShopPlayActivity activity;

		RelayHandler(InspectShopPlayActivity activity) {
			// Every handler here binds to the main looper, so handleMessage runs on the UI thread
			// whichever thread sent the message.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.updateTimeStamp();
		}
	}

	/** Counts the relay mode's seconds down, one a second; at none the view ends. */
	static class TimeStampHandler extends Handler {
		private final InspectShopPlayActivity activity;

		TimeStampHandler(InspectShopPlayActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The count drops before it is shown, so starting from 180, the first tick shows 179.
			activity.relayTimeoutSeconds--;
			activity.showRelayTimeout();
			if (activity.relayTimeoutSeconds > 0) {
				// The handler queues its own next tick each second until the count reaches 0. Then
				// the exit dialog appears without a cancel button.
				sendEmptyMessageDelayed(0, 1000L);
			} else {
				activity.showExitDialog(R.string.inspectshop_relay_time_over, true);
			}
		}
	}

	/**
	 * Shows the stream's picture (what 1: decoded pixels, 2: a JPEG) and keeps it as the snapshot
	 * and the camera's picture in the list; the first one ends the connecting state. What 3: the
	 * camera's settings came.
	 */
	static class VideoFrameHandler extends Handler {
		private final InspectShopPlayActivity activity;

		VideoFrameHandler(InspectShopPlayActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			InspectShopPlayActivity a = activity;
			if (msg.what == 3) {
				a.checkQuality();
				return;
			}
			// the stream's last two values, kept as videoFormat and videoFlags, are the picture's size
			Bitmap picture = BridgeService.picture(a.videoData, a.videoDataLength, msg.what, a.videoFormat, a.videoFlags);
			if (picture != null) {
				a.snapshotBitmap = picture;
				// The same bitmap is also cached under BitmapSaver's key for this camera,
				// replacing the previous picture stored there.
				GGApplication.getInstance().getBitmapCache().put(BitmapSaver.getCacheKey(a.cameraId), picture);
				a.videoView.setImageBitmap(picture);
				// hideProgressLayout acts only on the first picture, but the controls are enabled
				// again on every picture.
				a.hideProgressLayout();
				a.setControlsEnabled(true);
				if (a.cameraCaptureRequested) {
					a.cameraCaptureRequested = false;
					// The file is named after the current time in milliseconds, so captures made
					// at different moments get separate files in the picture directory.
					String path = GGApplication.getInstance().getPicDir().getAbsolutePath() + File.separator
							+ System.currentTimeMillis() + ".png";
					ImageUtil.saveImageToSD(a, path, picture, 100);
					a.showShortToast("图片已保存至：" + path);
				}
			}
			// Reset even when no picture came back, so the next frame is accepted.
			a.displayReady = true;
		}
	}

	/** The camera's stream stopped: it is started again. */
	static class PlaybackHandler extends Handler {
		private final InspectShopPlayActivity activity;

		PlaybackHandler(InspectShopPlayActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Uses the same cameraType as the first stream start in NotifyHandler.
			NativeCaller.StartPPPPLivestream(activity.cameraId, activity.cameraType);
		}
	}

	/** The stream's resolution level came: the resolution choice shows it. */
	static class ParamHandler extends Handler {
		private final InspectShopPlayActivity activity;

		ParamHandler(InspectShopPlayActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the next opening of showResolutionPopup highlights the
			// level the camera reported.
			activity.resolutionLevel = activity.messageParam;
		}
	}

	/**
	 * The connection's state: once connected the live stream starts; a failed connection ends the
	 * view. While it connects the screen shows so.
	 */
	static class NotifyHandler extends Handler {
		private final InspectShopPlayActivity activity;

		NotifyHandler(InspectShopPlayActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			InspectShopPlayActivity a = activity;
			// Only connection-status messages for this camera get past this check; other types and
			// other devices are ignored.
			if (msg.what != BridgeService.MSG_CONNECTION_STATUS || !a.cameraId.equals(msg.getData().getString("did"))) {
				return;
			}
			a.connectState = msg.getData().getInt("msgparam");
			// A connected status starts the live stream, and a failed status shows the exit dialog
			// without cancel. Other states only update connectState.
			if (a.connectState == BridgeService.STATUS_CONNECTED) {
				NativeCaller.StartPPPPLivestream(a.cameraId, a.cameraType);
			} else if (a.connectState == BridgeService.STATUS_FAILED) {
				a.showExitDialog(R.string.inspectshop_connect_failed, true);
			}
		}
	}

	/** Told to drop the camera: the view ends. */
	static class DropReceiver extends BroadcastReceiver {
		private final InspectShopPlayActivity activity;

		DropReceiver(InspectShopPlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's content is not read; receiving the broadcast is enough.
			activity.finish();
		}
	}

	static class ConnectRunnable implements Runnable {
		private final InspectShopPlayActivity activity;

		ConnectRunnable(InspectShopPlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// connectPPPP sleeps and then calls native code, so it runs here, off the main thread.
			activity.connectPPPP();
		}
	}

	/** A resolution level chosen in the popup (5 phone, 4 lowest ... 0 best): it is set, and the switch shows. */
	static class ResolutionListener implements OnClickListener {
		private final InspectShopPlayActivity activity;
		private final int level;

		ResolutionListener(InspectShopPlayActivity activity, int level) {
			this.activity = activity;
			this.level = level;
		}

		@Override
		public void onClick(View v) {
			// Closes the popup, records the level for the next highlight, sends it to the camera,
			// then shows the 10-second switching dialog.
			activity.resolutionPopup.dismiss();
			activity.resolutionLevel = level;
			activity.setResolution(level);
			activity.showSwitchingProgress();
		}
	}

	static class ResolutionPhoneListener extends ResolutionListener {
		ResolutionPhoneListener(InspectShopPlayActivity activity) {
			super(activity, 5);
		}
	}

	static class ResolutionLowestListener extends ResolutionListener {
		ResolutionLowestListener(InspectShopPlayActivity activity) {
			super(activity, 4);
		}
	}

	static class ResolutionLowListener extends ResolutionListener {
		ResolutionLowListener(InspectShopPlayActivity activity) {
			super(activity, 3);
		}
	}

	static class ResolutionMiddleListener extends ResolutionListener {
		ResolutionMiddleListener(InspectShopPlayActivity activity) {
			super(activity, 2);
		}
	}

	static class ResolutionHighListener extends ResolutionListener {
		ResolutionHighListener(InspectShopPlayActivity activity) {
			super(activity, 1);
		}
	}

	static class ResolutionMaxListener extends ResolutionListener {
		ResolutionMaxListener(InspectShopPlayActivity activity) {
			super(activity, 0);
		}
	}

	static class SwitchHandler extends Handler {
		SwitchHandler(InspectShopPlayActivity activity) {
			// Only gives SwitchDoneRunnable a main-looper queue to be posted on; it handles no
			// messages.
			super(Looper.getMainLooper());
		}
	}

	/** The switch's time is up: its progress closes. */
	static class SwitchDoneRunnable implements Runnable {
		private final InspectShopPlayActivity activity;

		SwitchDoneRunnable(InspectShopPlayActivity activity, Handler handler) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Closes whichever progress dialog is showing at that moment.
			activity.closeProgressDialog();
		}
	}

	/** Turns the camera to preset position n (PTZ command 29 + 2n; 28 + 2n sets it). */
	static class PositionGotoListener implements OnClickListener {
		private final InspectShopPlayActivity activity;
		private final int position;

		PositionGotoListener(InspectShopPlayActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Example: slot 1 sends 31, and slot 4 sends 37.
			NativeCaller.PPPPPTZControl(activity.cameraId, 29 + 2 * position);
			// The popup closes after each move command.
			activity.positionPopup.dismiss();
		}
	}

	/** Sets preset position n where the camera looks now, and keeps the snapshot as its picture. */
	static class PositionSaveListener implements OnClickListener {
		private final InspectShopPlayActivity activity;
		private final int position;
		private final ImageView image;

		PositionSaveListener(InspectShopPlayActivity activity, int position, ImageView image) {
			this.activity = activity;
			this.position = position;
			this.image = image;
		}

		@Override
		public void onClick(View v) {
			// With no snapshot yet, meaning no picture has been shown, the click does nothing: no
			// command is sent and no file is written.
			if (activity.snapshotBitmap != null) {
				// Slot 1 sends 30, and slot 4 sends 36. The slot's file is then overwritten with
				// the snapshot, and the popup picture is updated at once.
				NativeCaller.PPPPPTZControl(activity.cameraId, 28 + 2 * position);
				ImageUtil.saveImageToSD(activity, activity.getPositionImagePath(position), activity.snapshotBitmap, 100);
				image.setImageBitmap(activity.snapshotBitmap);
			}
		}
	}

	static class PositionImage1Listener extends PositionGotoListener {
		PositionImage1Listener(InspectShopPlayActivity activity) {
			super(activity, 1);
		}
	}

	static class PositionImage2Listener extends PositionGotoListener {
		PositionImage2Listener(InspectShopPlayActivity activity) {
			super(activity, 2);
		}
	}

	static class PositionImage3Listener extends PositionGotoListener {
		PositionImage3Listener(InspectShopPlayActivity activity) {
			super(activity, 3);
		}
	}

	static class PositionImage4Listener extends PositionGotoListener {
		PositionImage4Listener(InspectShopPlayActivity activity) {
			super(activity, 4);
		}
	}

	static class PositionText1Listener extends PositionGotoListener {
		PositionText1Listener(InspectShopPlayActivity activity) {
			super(activity, 1);
		}
	}

	static class PositionText2Listener extends PositionGotoListener {
		PositionText2Listener(InspectShopPlayActivity activity) {
			super(activity, 2);
		}
	}

	static class PositionText3Listener extends PositionGotoListener {
		PositionText3Listener(InspectShopPlayActivity activity) {
			super(activity, 3);
		}
	}

	static class PositionText4Listener extends PositionGotoListener {
		PositionText4Listener(InspectShopPlayActivity activity) {
			super(activity, 4);
		}
	}

	static class PositionSave1Listener extends PositionSaveListener {
		PositionSave1Listener(InspectShopPlayActivity activity, ImageView image) {
			// Each set button is tied to the ImageView of its own slot, which it refreshes after
			// saving.
			super(activity, 1, image);
		}
	}

	static class PositionSave2Listener extends PositionSaveListener {
		PositionSave2Listener(InspectShopPlayActivity activity, ImageView image) {
			super(activity, 2, image);
		}
	}

	static class PositionSave3Listener extends PositionSaveListener {
		PositionSave3Listener(InspectShopPlayActivity activity, ImageView image) {
			super(activity, 3, image);
		}
	}

	static class PositionSave4Listener extends PositionSaveListener {
		PositionSave4Listener(InspectShopPlayActivity activity, ImageView image) {
			super(activity, 4, image);
		}
	}

	/** Leaves the live view. */
	static class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final InspectShopPlayActivity activity;

		ExitConfirmListener(InspectShopPlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// finish leads to onDestroy, which stops the stream, the connection and the audio.
			activity.finish();
		}
	}
}
