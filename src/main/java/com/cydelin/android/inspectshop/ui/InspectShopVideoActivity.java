/*
 * Plays one IP camera's live picture and audio, and lets the user steer the camera, talk through
 * it and save pictures. onCreate reads the camera and its allowed module ids from the Intent,
 * starts the native connection on a background thread and builds the views. BridgeService then
 * calls the callback methods on native threads, and each one passes its data to a main-looper
 * handler through shared fields or a Message. A connection status starts the live stream, and the
 * first decoded frame hides the loading view and enables the controls. The current frame is kept
 * as the snapshot for photos and presets. The cruise, listen and talk toggles first check a module
 * id, and onDestroy stops cruising, the stream, the connection and audio.
 */
package com.cydelin.android.inspectshop.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.widget.HorizontalListView;
import com.cydelin.android.inspectshop.AudioBuffer;
import com.cydelin.android.inspectshop.AudioController;
import com.cydelin.android.inspectshop.AudioFrame;
import com.cydelin.android.inspectshop.AudioFrameHeader;
import com.cydelin.android.inspectshop.CameraConfig;
import com.cydelin.android.inspectshop.entity.MacsEntity;
import com.cydelin.android.inspectshop.entity.ModulesEntity;
import com.cydelin.android.inspectshop.service.AudioMeter;
import com.cydelin.android.inspectshop.service.BridgeService;
import com.cydelin.android.inspectshop.service.BridgeService.IpcamClientInterface;
import com.cydelin.android.inspectshop.service.BridgeService.PlayInterface;
import com.cydelin.android.inspectshop.ui.adapter.PicListAdapter;
import com.cydelin.android.inspectshop.util.BitmapSaver;
import com.cydelin.android.inspectshop.widget.menu.MenuItem;
import com.cydelin.android.inspectshop.widget.menu.SatelliteMenu;
import com.cydelin.android.utils.AppManager;
import com.cydelin.android.utils.DateUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * One activity serves as its own native-callback target (IpcamClientInterface, PlayInterface), as
 * the touch and gesture listener of its picture, and as the click listener of every control
 * button. The nested static classes each keep a reference back to it and call its package-private
 * members.
 */
public class InspectShopVideoActivity extends BaseActivity implements IpcamClientInterface,
        PlayInterface, View.OnTouchListener, OnGestureListener,
        OnClickListener {

    /**
     * MacsEntity，监控实体类
     */
    MacsEntity macsEntity;

    private ArrayList<MacsEntity> extraEntities;

    /**
     * Module entities from the Intent. Their ids are copied into moduleIds, which decides which
     * features are allowed.
     */
    private ArrayList<ModulesEntity> modules;

    private LinearLayout nameLayout;

    private LinearLayout microLayout;

    private RelativeLayout fullscreenLayout;

    private RelativeLayout surfaceLayout;

    private TextView backButton;

    private TextView changeShopButton;

    private TextView shopNameView;

    private TextView cameraNameView;

    private RadioGroup resolutionGroup;

    private ImageView leftButton;

    private ImageView rightButton;

    private ImageView upButton;

    private ImageView downButton;

    private ImageView btnCenter;

    private ImageView leftFullButton;

    private ImageView rightFullButton;

    private ImageView upFullButton;

    private ImageView downFullButton;

    private ImageView tipVoiceOn;

    private ImageView tipVoiceFull;

    private ImageView tipListenOn;

    private ImageView tipListenFull;

    SurfaceView surfaceView = null;

    SurfaceHolder surfaceHolder = null;

    ImageView videoView;

    SatelliteMenu satelliteMenu;

    HorizontalListView picList;

    private HorizontalListView picListFull;

    private PicListAdapter picAdapter;

    /**
     * The latest frame buffer from the native video callback, read on the main thread by
     * FrameHandler. frameLength, frameWidth and frameHeight belong to the same frame and are
     * written together with it.
     */
    byte[] frameData = null;

    /**
     * The portrait layout params of surfaceLayout, with the height set to two thirds of the screen
     * width. They are kept so toggleFullScreen can put them back after full screen.
     */
    private LinearLayout.LayoutParams surfaceLayoutParams;

    private int frameLength = 0;

    private int videoWidth = 0;

    private int videoHeight = 0;

    public int frameWidth = 0;

    public int frameHeight = 0;

    private View progressLayout = null;

    /**
     * True until the first frame is shown. hideLoading acts once and then clears it.
     */
    private boolean loadingPending = true;

    private GestureDetector gestureDetector = new GestureDetector(this);

    private int resolutionIndex = 0;

    private int streamState = 0;

    private int pauseCount = 0;

    private int frameCounter = 0;

    /**
     * Set while the exit dialog opened by onBackPressed is showing. callBackMessageNotify ignores
     * messages while it is true, and the dialog's cancel button clears it.
     */
    private boolean exiting = false;

    private String deviceName = null;

    String deviceId = null;

    int ptzSpeed = 3;

    /**
     * Gate between the native video callback and FrameHandler. The callback drops frames while it
     * is false, and FrameHandler sets it back to true after each message, so at most one frame
     * waits for display.
     */
    boolean frameReady = true;

    StateListener stateListener = new StateListener(this);

    /**
     * The last connection status stored by NotifyHandler, compared with
     * BridgeService.STATUS_CONNECTED and STATUS_FAILED.
     */
    int state = 0;

    private AudioBuffer audioBuffer = null;

    private AudioController audioPlayer = null;

    /**
     * Listen plays camera audio here; talk records the phone through AudioMeter. The listen and
     * voice clicks switch the other one off before flipping their own.
     */
    boolean listening = false, talking = false;

    private Animation dismissAnim;

    private Animation showAnim;

    /**
     * When this is 2, hideLoading shows the relay countdown and starts it.
     */
    private int connectionMode = 1;

    private TextView relayTimeView = null;

    private boolean timerRunning = false;

    /**
     * Seconds left in relay mode. RelayTimeoutHandler decrements it once a second and opens an
     * exit dialog without a cancel button at 0, so 180 gives about three minutes.
     */
    int relayTimeout = 180;

    private boolean horizontalPtzActive = false;

    private boolean verticalPtzActive = false;

    /**
     * Picture files of presets already set, in the order picAdapter shows them. Each name ends in
     * _position_<id>.png, which PicListClickListener parses back into the id.
     */
    ArrayList<String> positionPaths = new ArrayList<String>();

    /**
     * Preset ids not yet used; setting a preset takes the one at the front. initPicList fills it
     * with 30, 32, 34 and 36, then removes each id whose picture file already exists.
     */
    private ArrayList<Integer> freePositionIds = new ArrayList<Integer>();

    private TextView timeView;

    private TextView positionButton;

    private TextView listenButton;

    private TextView voiceButton;

    private TextView photoButton;

    private TextView resolutionButton;

    /**
     * Read from the ptzcontrol preferences in initPlayer. It is false only on the first run,
     * because initPlayer then stores true.
     */
    boolean ptzControlEnabled;

    public ProgressDialog progressDialog;

    /**
     * Set by the photo button. FrameHandler saves the next frame it shows and then clears it.
     */
    boolean photoRequested = false;

    /**
     * The most recent shown frame, used for saved photos and preset pictures. It is null until the
     * first frame arrives.
     */
    Bitmap snapshot;

    TextView tipSavePic;

    TextView tipSavePicFull;

    boolean pendingDisplay = false;

    private DropReceiver dropReceiver = null;

    private int streamChannel = 65535;

    /**
     * Passed to every StartPPPPLivestream call, both on connect and on restart.
     */
    private int streamType = 1;

    private AudioMeter audioMeter = null;

    /**
     * Module ids from the Intent. S_YT allows the cruise toggles and S_YY allows listen and talk.
     */
    private List<String> moduleIds = new ArrayList<String>();

    Handler timerHandler = new TimerHandler(this);

    /**
     * Drives the relay countdown; startTimeoutTimer sends its first message.
     */
    Handler timeoutHandler = new RelayTimeoutHandler(this);

    /**
     * Values of msg.what for frameHandler: 1 is a decoded frame, MSG_ID_SET_IMAGE (2) is a JPEG,
     * and 3 is the camera-parameter notice. For a frame, the what value is also passed to
     * BridgeService.picture as the format.
     */
    private static final int REQUEST_KEY_INT_FRAMEDATA = 1;

    private static final int REQUEST_KEY_INT_NEW_CAMERA_CONTROL_RESULT = 3;

    private Handler frameHandler = new FrameHandler(this);

    private Handler messageHandler = new StatusHandler(this);

    private Handler resolutionHandler = new ResolutionHandler(this);

    float maxScale = 2.0f;// 最大放大两倍

    float minScale = 0.3125f;

    private static final int MSG_ID_SET_IMAGE = 2;

    protected Matrix displayMatrix = new Matrix();

    protected Matrix tempMatrix = new Matrix();

    private Matrix imageMatrix = new Matrix();

    private final float[] matrixValues = new float[9];

    /**
     * Minimum movement in pixels along the dominant axis before a fling sends a pan or tilt
     * command.
     */
    private final int flingThreshold = 80;

    boolean presetBusy = false;

    /**
     * Tracks whether the full-screen title bar is shown; toggleTitleBar flips it.
     */
    boolean titleBarVisible = true;

    /**
     * False until the first resolution change, so that first change does not show the switching
     * dialog.
     */
    private boolean firstResolutionSet = false;

    /**
     * Current level from 0 to 5. selectResolutionRadio maps 0 to tip_resolution_6 and 5 to
     * tip_resolution_1. It starts at 5 and is replaced by the level the camera reports.
     */
    int resolution = 5;

    /**
     * Runs on the thread started by connectDevice. It waits 100 ms, then opens the native
     * connection with the CameraConfig values that connectDevice stored. The result is only
     * logged; connection progress arrives later through BSMsgNotifyData.
     */
    final void connectCamera() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }

        int i = NativeCaller.StartPPPP(CameraConfig.deviceId, CameraConfig.userName,
                CameraConfig.password);
        Log.i("ip", "result:" + i);
    }

    /**
     * Builds a preset picture name; for example, device cam and id 30 give cam_position_30.png.
     * PicListClickListener depends on this _position_<id>.png form.
     */
    private String getPositionFileName(int id) {
        return deviceId + "_position_" + id + ".png";
    }

    /**
     * Shows the switching dialog and closes it 10 seconds later on the main looper, whether or not
     * the stream has switched by then.
     */
    private void showSwitchingProgress() {
        showProgressDialog("切换中...");
        Handler h = new SwitchHandler(this);
        h.postDelayed(new SwitchTimeoutRunnable(this, h), 10000);
    }

    /**
     * Writes the phone's current time into timeView, formatted with DateUtil's year-to-second
     * pattern.
     */
    final void updateTimeView() {
        String timeString = DateUtil
                .getStringByFormat(System.currentTimeMillis(), DateUtil.dateFormatYMDHMS);
        timeView.setText(timeString);
    }

    /**
     * Absolute path of a preset's picture in the app's picture directory. initPicList checks
     * whether this file exists to decide whether a preset is already set.
     */
    private String getPositionPath(int id) {
        String path = GGApplication.getInstance().getPicDir().getAbsolutePath()
                + File.separator + getPositionFileName(id);
        return path;
    }

    /**
     * Saves the snapshot field as a PNG named by the current time in milliseconds, in the picture
     * directory. It shows the path in both the normal and full-screen tips and hides them after 2
     * seconds.
     */
    private void saveSnapshot(Bitmap bitmap) {
        String path = GGApplication.getInstance().getPicDir().getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".png";
        ImageUtil.saveImageToSD(this, path, snapshot, 100);
        tipSavePic.setVisibility(View.VISIBLE);
        tipSavePicFull.setVisibility(View.VISIBLE);
        tipSavePic.setText("图片已保存至：" + path);
        tipSavePicFull.setText("图片已保存至：" + path);
        Handler h = new Handler();
        h.postDelayed(new HideSaveTipRunnable(this), 2000);
    }

    /**
     * Stores the camera's serial, user and password in the static CameraConfig, registers this
     * activity as the client callback and initialises the native layer. It then connects on a new
     * thread, which keeps the 100 ms sleep and StartPPPP off the main thread. If the serial or
     * name is empty, nothing is stored, and initPlayer still reads CameraConfig as it was before.
     */
    private void connectDevice(MacsEntity entity) {
        String id = entity.getSn();
        String user = entity.getName();
        String password = entity.getPswd();

        if (id.length() != 0 && user.length() != 0) {
            if (streamChannel == 65535) {
                streamChannel = 1;
            }

            CameraConfig.userName = user;
            CameraConfig.deviceId = id;
            CameraConfig.password = password;

            BridgeService.setIpcamClientInterface(this);
            NativeCaller.Init();

            Thread thread = new Thread(new ConnectRunnable(this));
            thread.start();
        }
    }

    /**
     * Enables or disables the portrait controls together. initViews disables them, and
     * FrameHandler enables them once a picture is shown, so a snapshot exists by then.
     */
    private void setControlsEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
        upButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
        downButton.setEnabled(enabled);

        btnCenter.setEnabled(enabled);

        positionButton.setEnabled(enabled);

        listenButton.setEnabled(enabled);

        voiceButton.setEnabled(enabled);

        resolutionButton.setEnabled(enabled);

        photoButton.setEnabled(enabled);
    }

    /**
     * Shows the relay countdown as the prefix string, the seconds left, then the seconds suffix.
     */
    final void showRelayTimeout() {
        relayTimeView.setText(getString(R.string.inspectshop_p2p_relay_mode_time_out)
                + relayTimeout
                + getString(R.string.inspectshop_str_second));
    }

    /**
     * Starts the countdown only once. The first message is sent after 1 s and RelayTimeoutHandler
     * re-posts itself each second. timerRunning prevents a second chain, which would double the
     * speed.
     */
    private void startTimeoutTimer() {
        if (!timerRunning) {
            Message message = new Message();
            timeoutHandler.sendMessageDelayed(message, 1000);
            timerRunning = true;
        }
    }

    /**
     * Called for every shown frame but acts only on the first. It hides the loading view, starts
     * the relay countdown when connectionMode is 2, and asks the camera for its system parameters.
     */
    final void hideLoading() {
        if (loadingPending) {
            loadingPending = false;
            progressLayout.setVisibility(View.INVISIBLE);
            if (connectionMode == 2) {
                showRelayTimeout();
                relayTimeView.setVisibility(View.VISIBLE);
                startTimeoutTimer();
            }
            requestSystemParams();
        }
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void requestSystemParams() {
        NativeCaller.PPPPGetSystemParams(deviceId, 2);
    }

    /**
     * Handles a checked resolution button. It sends the level to the camera and saves it, hides
     * the resolution picker, and records the level. Every change after the first shows the
     * switching dialog for up to 10 seconds.
     */
    final void onResolutionChanged(int resolution) {
        setResolution(resolution);

        if (resolutionGroup.getVisibility() == View.VISIBLE) {
            resolutionGroup.setVisibility(View.GONE);
        }

        this.resolution = resolution;

        if (firstResolutionSet) {
            showSwitchingProgress();
        } else {
            firstResolutionSet = true;
        }

    }

    /**
     * Must run after connectDevice, because deviceId and deviceName come from CameraConfig, which
     * connectDevice fills. It then builds the views, creates the audio buffer and player,
     * registers the play callbacks and gesture handling, and listens for the drop broadcast.
     */
    private void initPlayer() {
        this.deviceName = CameraConfig.userName;
        this.deviceId = CameraConfig.deviceId;

        initViews();

        audioBuffer = new AudioBuffer();
        audioPlayer = new AudioController(audioBuffer);

        BridgeService.setPlayInterface(this);
        videoView.setOnTouchListener(this);
        // Long-clickable makes the view consume ACTION_DOWN even though onDown returns false. The
        // rest of the gesture therefore still reaches onTouch and the detector.
        videoView.setLongClickable(true);

        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));

        requestSystemParams();

        dismissAnim = AnimationUtils.loadAnimation(this,
                R.anim.ptz_top_anim_dismiss);
        showAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_show);

        // On the first run the stored flag is false, so ptzControlEnabled is false and true is
        // written. Every later start reads true.
        SharedPreferences sp = this.getSharedPreferences("ptzcontrol", 0);
        ptzControlEnabled = sp.getBoolean("ptzcontrol", false);

        if (ptzControlEnabled == false) {
            Editor editor = sp.edit();
            editor.putBoolean("ptzcontrol", true);
            editor.commit();
        }

        // The receiver finishes the activity when a drop broadcast arrives; onDestroy unregisters
        // it.
        dropReceiver = new DropReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("drop");
        registerReceiver(dropReceiver, filter);
    }

    /**
     * Looks up every view and sends clicks to onClick. macsEntity must already be read, because
     * the camera name comes from it. The shop name comes from the obj extra, or an empty string
     * when that extra is missing. The full-screen back button shows the text shop-camera.
     */
    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.playSurface);
        surfaceView.setBackgroundColor(Color.BLACK);
        surfaceView.setVisibility(View.GONE);
        progressLayout = findViewById(R.id.progressLayout);

        videoView = (ImageView) findViewById(R.id.vedioview_standard);

        surfaceLayout = (RelativeLayout) findViewById(R.id.surface_layout);

        microLayout = (LinearLayout) findViewById(R.id.microscreanLayout);
        fullscreenLayout = (RelativeLayout) findViewById(R.id.fullscreanLayout);

        backButton = (TextView) findViewById(R.id.back_f);
        backButton.setOnClickListener(this);

        changeShopButton = (TextView) findViewById(R.id.changeShop_f);
        changeShopButton.setOnClickListener(this);

        leftButton = (ImageView) findViewById(R.id.left);
        leftButton.setOnClickListener(this);

        rightButton = (ImageView) findViewById(R.id.right);
        rightButton.setOnClickListener(this);

        leftFullButton = (ImageView) findViewById(R.id.left_f);
        leftFullButton.setOnClickListener(this);

        rightFullButton = (ImageView) findViewById(R.id.right_f);
        rightFullButton.setOnClickListener(this);

        upButton = (ImageView) findViewById(R.id.up);
        upButton.setOnClickListener(this);

        downButton = (ImageView) findViewById(R.id.down);
        downButton.setOnClickListener(this);

        upFullButton = (ImageView) findViewById(R.id.up_f);
        upFullButton.setOnClickListener(this);

        downFullButton = (ImageView) findViewById(R.id.down_f);
        downFullButton.setOnClickListener(this);

        listenButton = (TextView) findViewById(R.id.listen);
        listenButton.setOnClickListener(this);

        voiceButton = (TextView) findViewById(R.id.voice);
        voiceButton.setOnClickListener(this);

        photoButton = (TextView) findViewById(R.id.photo);
        photoButton.setOnClickListener(this);

        resolutionButton = (TextView) findViewById(R.id.resolution);
        resolutionButton.setOnClickListener(this);

        positionButton = (TextView) findViewById(R.id.btn_getPosition);
        positionButton.setOnClickListener(this);


        // 图片位置
        btnCenter = (ImageView) findViewById(R.id.center);
        btnCenter.setOnClickListener(this);

        // 店铺名称 ，摄像头名称。
        nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
        shopNameView = (TextView) findViewById(R.id.shopName);// 店铺名称
        cameraNameView = (TextView) findViewById(R.id.camaraName);// 摄像头名称

        String shopName = this.getIntent().getStringExtra("obj");

        shopNameView.setText(shopName == null ? "" : shopName);
        cameraNameView.setText(macsEntity.getSnName());

        backButton.setText((shopName == null ? "" : shopName) + "-" + macsEntity.getSnName());

        timeView = (TextView) findViewById(R.id.time);

        // 本地声音，图片提示
        tipListenOn = (ImageView) findViewById(R.id.tip_listen);
        tipVoiceOn = (ImageView) findViewById(R.id.tip_voice);
        tipSavePic = (TextView) findViewById(R.id.tip_savePic);

        tipListenFull = (ImageView) findViewById(R.id.tip_listen_f);
        tipVoiceFull = (ImageView) findViewById(R.id.tip_voice_f);
        tipSavePicFull = (TextView) findViewById(R.id.tip_savePic_f);

        // 分辨率按钮
        resolutionGroup = (RadioGroup) findViewById(R.id.tip_resolution);
        resolutionGroup.setOnCheckedChangeListener(new ResolutionCheckedListener(this));


        // 设置 surfaceLayout 高度为 宽高比3:2
        surfaceLayoutParams = (LinearLayout.LayoutParams) surfaceLayout
                .getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // For example, a screen 1080 px wide gives a video area 720 px high.
        surfaceLayoutParams.height = screenWidth * 2 / 3;
        surfaceLayout.setLayoutParams(surfaceLayoutParams);

        initPicList();
        // 开始禁用控制按钮
        setControlsEnabled(false);
        nameLayout.setVisibility(View.VISIBLE);
        microLayout.setVisibility(View.VISIBLE);
        fullscreenLayout.setVisibility(View.GONE);

        initSatelliteMenu();
    }

    /**
     * Adds four items with ids 1 to 4: preset, photo, voice and listen. These ids are indexes into
     * MenuClickListener's button table, so the ids and the table must change together.
     */
    private void initSatelliteMenu() {
        satelliteMenu = (SatelliteMenu) findViewById(R.id.menu);
        List<MenuItem> items = new ArrayList<>();

        items.add(new MenuItem(4, R.drawable.ic_inspectshop_listen_f));
        items.add(new MenuItem(3, R.drawable.ic_inspectshop_voice_f));
        items.add(new MenuItem(2, R.drawable.ic_inspectshop_photo_f));
        items.add(new MenuItem(1, R.drawable.ic_inspectshop_position_f));

        satelliteMenu.addItems(items);

        satelliteMenu.setOnItemClickedListener(new MenuClickListener(this));
    }

    /**
     * Starts from the four preset ids and moves each id whose picture file exists into
     * positionPaths, leaving the rest free. For example, with only cam_position_32.png on disk,
     * positionPaths holds that path and the free ids are 30, 34 and 36. Both horizontal lists use
     * the one adapter built from these two lists.
     */
    private void initPicList() {
        picList = (HorizontalListView) findViewById(R.id.picList);
        picListFull = (HorizontalListView) findViewById(R.id.picList_f);

        freePositionIds.add(30);
        freePositionIds.add(32);
        freePositionIds.add(34);
        freePositionIds.add(36);

        Iterator<Integer> iterator = freePositionIds.iterator();

        // 已保存过图片的预设位置不再空闲
        while (iterator.hasNext()) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            int id = iterator.next();
            File file = new File(getPositionPath(id));
            if (file.exists()) {
                positionPaths.add(getPositionPath(id));
                iterator.remove();
            }
        }


        picAdapter = new PicListAdapter(this, positionPaths, freePositionIds);
        picList.setAdapter(picAdapter);
        picListFull.setAdapter(picAdapter);

        picList.setOnItemClickListener(new PicListClickListener(this));

        picListFull.setOnItemClickListener(new PicListFullClickListener(this));
    }

    /**
     * Checks the radio button for the current resolution: level 0 is tip_resolution_6 and 5 is
     * tip_resolution_1, and any other value checks nothing. A change of the checked button runs
     * ResolutionCheckedListener, which sends the level on through onResolutionChanged.
     */
    final void selectResolutionRadio() {
        switch (resolution) {
            case 0:
                RadioButton button = (RadioButton) findViewById(R.id.tip_resolution_6);
                button.setChecked(true);
                break;
            case 1:
                RadioButton button1 = (RadioButton) findViewById(R.id.tip_resolution_5);
                button1.setChecked(true);
                break;
            case 2:
                RadioButton button2 = (RadioButton) findViewById(R.id.tip_resolution_4);
                button2.setChecked(true);
                break;
            case 3:
                RadioButton button3 = (RadioButton) findViewById(R.id.tip_resolution_3);
                button3.setChecked(true);
                break;
            case 4:
                RadioButton button4 = (RadioButton) findViewById(R.id.tip_resolution_2);
                button4.setChecked(true);
                break;
            case 5:
                RadioButton button5 = (RadioButton) findViewById(R.id.tip_resolution_1);
                button5.setChecked(true);
                break;
        }
    }

    /**
     * Hides the full-screen title bar with the dismiss animation, or shows it with the show
     * animation, and flips titleBarVisible.
     */
    final void toggleTitleBar() {
        LinearLayout titleBar = (LinearLayout) this
                .findViewById(R.id.titlebar_f);

        if (titleBarVisible) {
            titleBarVisible = false;
            titleBar.setVisibility(View.GONE);
            titleBar.startAnimation(dismissAnim);
        } else {
            titleBarVisible = true;
            titleBar.setVisibility(View.VISIBLE);
            titleBar.startAnimation(showAnim);
        }
    }

    /**
     * Chooses by the current orientation. From portrait it hides the name and small-control rows,
     * shows the full-screen controls, forces landscape, stretches the video area and sets the
     * full-screen window flags. Otherwise it reverses each step and restores the saved 3:2 layout
     * params.
     */
    final void toggleFullScreen() {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            nameLayout.setVisibility(View.GONE);
            microLayout.setVisibility(View.GONE);
            fullscreenLayout.setVisibility(View.VISIBLE);

            setTitleBarVisible(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            surfaceLayout.setLayoutParams(lp);

            //设置全屏
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            nameLayout.setVisibility(View.VISIBLE);
            microLayout.setVisibility(View.VISIBLE);
            fullscreenLayout.setVisibility(View.GONE);

            setTitleBarVisible(View.VISIBLE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            surfaceLayout.setLayoutParams(surfaceLayoutParams);

            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Needs the S_YT module, otherwise it shows the no-auth toast. Each press flips horizontal
     * cruise: 28 starts it and 29 stops it, as the log lines say.
     */
    private void toggleHorizontalPtz() {
        if (moduleIds.contains("S_YT")) {
            if (horizontalPtzActive) {
                horizontalPtzActive = false;
                NativeCaller.PPPPPTZControl(deviceId, 29);
                Log.d("tag", "水平巡视停止:29");
            } else {
                horizontalPtzActive = true;
                NativeCaller.PPPPPTZControl(deviceId, 28);
                Log.d("tag", "水平巡视开始:28");
            }
        } else {
            showToast(R.string.inspectshop_no_auth);
        }
    }

    /**
     * Vertical version of toggleHorizontalPtz, also allowed only with S_YT: 26 starts vertical
     * cruise and 27 stops it.
     */
    private void toggleVerticalPtz() {
        if (moduleIds.contains("S_YT")) {
            if (verticalPtzActive) {
                verticalPtzActive = false;
                NativeCaller.PPPPPTZControl(deviceId, 27);
                Log.d("tag", "垂直巡视停止:27");
            } else {
                verticalPtzActive = true;
                NativeCaller.PPPPPTZControl(deviceId, 26);
                Log.d("tag", "垂直巡视开始:26");
            }
        } else {
            showToast(R.string.inspectshop_no_auth);
        }
    }

    /**
     * Clears old frames before the player starts and the camera is asked for audio, so only new
     * sound is queued. It is synchronized on the activity, like stopAudio, so the two never
     * interleave.
     */
    private void startAudio() {
        synchronized (this) {
            audioBuffer.clear();
            audioPlayer.start();
            NativeCaller.PPPPStartAudio(deviceId);
        }
    }

    /**
     * Stops the player first, then empties the buffer and tells the camera to stop sending audio.
     */
    private void stopAudio() {
        synchronized (this) {
            audioPlayer.stop();
            audioBuffer.clear();
            NativeCaller.PPPPStopAudio(deviceId);
        }
    }

    /**
     * Needs the S_YY module. The AudioMeter is created on demand for this camera and dropped after
     * it stops, so each talk session records with a new one. Turning talk on sets the pressed look
     * and the tips before recording starts.
     */
    final void toggleTalk() {
        if (moduleIds.contains("S_YY")) {
            if (audioMeter == null) {
                audioMeter = new AudioMeter();
                audioMeter.setDid(deviceId);
            }
            if (talking) {
                Log.d("tag", "关闭对话");
                talking = false;
                tipVoiceOn.setVisibility(View.GONE);
                tipVoiceFull.setVisibility(View.GONE);
                voiceButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_inspectshop_voice_normal, 0, 0);
                voiceButton.setTextColor(getResources().getColor(
                        R.color.color_font_333));
                audioMeter.stopRecording();
                audioMeter = null;

            } else {
                Log.d("tag", "打开对话");
                talking = true;
                tipVoiceOn.setVisibility(View.VISIBLE);
                tipVoiceFull.setVisibility(View.VISIBLE);
                voiceButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_inspectshop_voice_pressed, 0, 0);
                voiceButton.setTextColor(getResources().getColor(
                        R.color.inspectshop_color_green));
                // If recording fails to start, a message is shown and talk is switched back off.
                try {
                    audioMeter.startRecording();
                } catch (Exception e) {
                    showShortToast("该手机没有合适的音频信道");
                    talking = false;
                    tipVoiceOn.setVisibility(View.GONE);
                    tipVoiceFull.setVisibility(View.GONE);
                    voiceButton.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.ic_inspectshop_voice_normal, 0, 0);
                    voiceButton.setTextColor(getResources().getColor(
                            R.color.color_font_333));
                    audioMeter = null;
                }
            }
        } else {
            showToast(R.string.inspectshop_no_auth);
        }
    }

    /**
     * Only marks the request. FrameHandler saves the next frame it shows, so nothing is saved
     * until a frame arrives.
     */
    final void requestPhoto() {
        photoRequested = true;
    }

    /**
     * Needs the S_YY module. Turning listen on shows the listen tips and the pressed look, then
     * calls startAudio; turning it off reverses these and calls stopAudio.
     */
    final void toggleListen() {
        if (moduleIds.contains("S_YY")) {
            if (listening) {
                Log.d("tag", "关闭监听");
                listening = false;
                tipListenOn.setVisibility(View.GONE);
                tipListenFull.setVisibility(View.GONE);
                listenButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_inspectshop_listen_normal, 0, 0);
                listenButton.setTextColor(getResources().getColor(
                        R.color.color_font_333));

                stopAudio();

            } else {
                Log.d("tag", "打开监听");
                listening = true;

                tipListenOn.setVisibility(View.VISIBLE);
                tipListenFull.setVisibility(View.VISIBLE);
                listenButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_inspectshop_listen_pressed, 0, 0);
                listenButton.setTextColor(getResources().getColor(
                        R.color.inspectshop_color_green));
                startAudio();
            }
        } else {
            showToast(R.string.inspectshop_no_auth);
        }
    }

    /**
     * Receives the connection notices that BSMsgNotifyData posts.
     */
    private Handler notifyHandler = new NotifyHandler(this);

    /**
     * Called off the main thread. It copies the notice into a Message whose what is the type and
     * whose data holds msgparam and did, the keys NotifyHandler reads.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Log.d("ip", "type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = notifyHandler.obtainMessage();
        msg.what = type;
        bd.putInt("msgparam", param);
        bd.putString("did", did);
        msg.setData(bd);
        notifyHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] imgBuf, int len) {
    }

    @Override
    public void CameraStatus(String did, int status) {
    }

    @Override
    public void initTitleBar() {
        String error_msg = getString(R.string.inspectshop_videoMonitor);
        setTitle(error_msg);
    }

    /**
     * Only logs when another activity is in front. The message inserts the reason string followed
     * by a comma, or nothing when resId is 0. With withoutCancel the only button is OK, which
     * finishes the activity. The dialog cannot be dismissed by back or outside touches, and its
     * cancel button clears exiting.
     */
    public void showExitDialog(int resId, boolean withoutCancel) {
        if (AppManager.getAppManager().currentActivity() != this) {
            GGApplication.logger.w("InspectShopVideoActivity is not running");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.inspectshop_exit_show));
            if (resId != 0) {
                builder.setMessage(String.format(getResources()
                        .getString(R.string.inspectshop_exit_play_message),
                        getResources().getString(resId) + ","));
            } else {
                builder.setMessage(String.format(getResources()
                        .getString(R.string.inspectshop_exit_play_message), ""));
            }
            builder.setPositiveButton(R.string.inspectshop_str_ok, new ExitConfirmListener(this));
            if (!withoutCancel) {
                builder.setNegativeButton(R.string.inspectshop_str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exiting = false;
                    }
                });
            }
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Reuses one dialog: it is created the first time, and if it is already showing it is
     * dismissed and shown again with the new message.
     */
    @Override
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on a native thread for every frame. If the previous frame is still being handled, this
     * one is dropped. Otherwise it clears frameReady, stores the buffer, length and size in
     * fields, and posts a message whose what marks a decoded frame (h264Data 1) or a JPEG.
     */
    @Override
    public void callBaceVideoData(byte[] videobuf,
                                  int h264Data, int len, int width, int height) {

        Log.d("info", "Call VideoData...h264Data: " + h264Data + " len: " + len
                + " videobuf len: " + videobuf.length + "width==" + videoWidth + "height==" + videoHeight);

        if (frameReady == false) {
            // skip
            Log.d("info", "return bDisplayFinished");
            return;
        } else {
            frameReady = false;
            frameData = videobuf;
            frameLength = len;
            this.frameWidth = width;
            this.frameHeight = height;
            Message msg = new Message();
            if (h264Data == 1) {
                Log.i("info", "h264Data....");
                msg.what = REQUEST_KEY_INT_FRAMEDATA;
            } else {
                Log.i("info", "MJPEG....");
                msg.what = MSG_ID_SET_IMAGE;
            }
            frameHandler.sendMessage(msg);
        }
    }

    /**
     * Stores the reported resolution in resolutionIndex and has FrameHandler run
     * applyResolutionIndex on the main thread.
     */
    @Override
    public void callBackCameraParamNotify(String did, int resolution,
                                          int brightness, int contrast, int hue, int saturation, int flip) {

        Log.d("info", "CameraParamNotify...did:" + did + " brightness: "
                + brightness + " resolution: " + resolution + " contrast: "
                + contrast + " hue: " + hue + " saturation: " + saturation
                + " flip: " + flip);
        Log.d("tag", "contrast:" + contrast + " brightness:" + brightness);
        resolutionIndex = resolution;
        Log.d("VGA", resolutionIndex + "");

        Message msg = new Message();
        msg.what = REQUEST_KEY_INT_NEW_CAMERA_CONTROL_RESULT;
        frameHandler.sendMessage(msg);
    }

    @Override
    public void callBackH264Data(byte[] h264Data, int type, int size) {
        Log.d("tag", "CallBack_H264Data type:" + type + " size:" + size);
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
        Log.d("tag", "MessageNotify did: " + did + " msgType: " + msgType
                + " param: " + param);

        // onBackPressed sets exiting before the exit dialog is shown. From then on every message
        // notification is ignored until the dialog is cancelled; this method never clears the
        // flag.
        if (exiting)
            return;

        // Type 2 carries the resolution level in param, which reaches ResolutionHandler through
        // lastMsgParam. Type 0 for this camera makes StatusHandler restart the live stream.
        if (msgType == 2) {
            lastMsgParam = param;
            Message msg = new Message();
            resolutionHandler.sendMessage(msg);
        } else if (msgType == 0 && did.equals(deviceId)) {
            Message msg = new Message();
            msg.what = 1;
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void callBackUserParams(String did, String user1, String user2,
                                   String user3, String user4, String user5, String user6) {
    }

    /**
     * Written by the native callback and read by ResolutionHandler on the main thread.
     */
    int lastMsgParam;

    protected void applyResolutionIndex() {
        switch (resolutionIndex) {
            default:

                break;
        }
    }

    /**
     * Must run before connectDevice and initViews, which both use macsEntity. If the module extra
     * is missing, moduleIds stays empty and every S_YT and S_YY check fails.
     */
    protected void readIntentExtras() {
        macsEntity = (MacsEntity) this.getIntent().getParcelableExtra(
                "macsEntity");
        modules = this.getIntent().getParcelableArrayListExtra("ModuleEntity");
        extraEntities = this.getIntent().getParcelableArrayListExtra("extra");

        if (modules != null) {
            for (ModulesEntity module : modules) {
                moduleIds.add(module.getModuleId());
            }

        }

    }

    /**
     * Sends the level to the camera through PPPPCameraControl with command 16, and saves it for
     * this device in the application.
     */
    protected void setResolution(int resId) {
        Log.d("tag", "setResolution resolution:" + resId);
        NativeCaller.PPPPCameraControl(deviceId, 16, resId);
        GGApplication.getInstance().saveCamaraResolution(deviceId, resId);
    }

    /**
     * Shows or hides the normal and full-screen preset strips together.
     */
    public void setPicListVisibility(int visibility) {
        picList.setVisibility(visibility);
        picListFull.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // Set before the dialog opens, so native message notices are ignored while the
        // confirmation is showing.
        exiting = true;
        showExitDialog(0, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getPosition:
                // When all four ids are used, a toast says the presets are full.
                if (freePositionIds.size() == 0) {
                    showShortToast("预设位置已经满啦~~~");
                    break;
                }

                if (!presetBusy) {
                    presetBusy = true;
                    // Takes the lowest remaining id, saves the current snapshot as its picture,
                    // adds it to the list and sends the id to the camera. For example, with 30
                    // free it saves cam_position_30.png and sends 30; a later click on that
                    // picture sends 31.
                    Integer id = freePositionIds.remove(0);
                    ImageUtil.saveImageToSD(this, getPositionPath(id), snapshot, 100);
                    positionPaths.add(getPositionPath(id));
                    picAdapter.notifyDataSetChanged();

                    NativeCaller.PPPPPTZControl(deviceId, id);
                    showShortToast("设置成功");
                }

                presetBusy = false;
                break;
            case R.id.listen:
                // Forces talk off first (toggleTalk sees talking as true and stops it), then flips
                // listen, so listen and talk are not on together.
                talking = true;
                toggleTalk();
                toggleListen();
                break;
            case R.id.voice:
                // Same pattern as the listen case: listen is switched off, then talk is flipped.
                listening = true;
                toggleListen();
                toggleTalk();
                break;
            case R.id.center:

                // The preset strip can only be toggled once at least one preset is set.
                if (positionPaths.size() == 0) {
                    showShortToast("还没有设置位置哟~~~");
                    break;
                }

                if (picList.getVisibility() == View.GONE) {
                    setPicListVisibility(View.VISIBLE);
                } else {
                    setPicListVisibility(View.GONE);
                }

                break;
            // Up and down both flip vertical cruise; left and right both flip horizontal cruise.
            case R.id.up:
            case R.id.down:
                toggleVerticalPtz();
                break;
            case R.id.left:
            case R.id.right:
                toggleHorizontalPtz();
                break;

            case R.id.resolution:
                if (resolutionGroup.getVisibility() == View.GONE) {
                    resolutionGroup.setVisibility(View.VISIBLE);
                } else {
                    resolutionGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.photo:
                requestPhoto();
                break;

            // back_f toggles full screen, the same as a double tap on the picture.
            case R.id.back_f://退出全屏
                toggleFullScreen();
                break;

            default:
                break;

        }
    }

    /**
     * Resets the zoom matrices and gives the picture an identity matrix, so after a rotation the
     * picture starts unzoomed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displayMatrix = new Matrix();
        tempMatrix = new Matrix();
        imageMatrix = new Matrix();

        videoView.setImageMatrix(imageMatrix);
    }

    /**
     * The order matters: the extras give macsEntity, connectDevice fills CameraConfig, and
     * initPlayer reads CameraConfig and builds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAContentView(R.layout.inspectshop_video);

        readIntentExtras();

        connectDevice(macsEntity);

        initPlayer();

    }

    /**
     * Stops vertical cruise (27) and horizontal cruise (29), then the live stream and the
     * connection. After that it releases audio, the recorder, the dialog and the receiver.
     */
    @Override
    protected void onDestroy() {
        NativeCaller.PPPPPTZControl(this.deviceId, 27);
        NativeCaller.PPPPPTZControl(this.deviceId, 29);
        NativeCaller.StopPPPPLivestream(this.deviceId);
        NativeCaller.StopPPPP(this.deviceId);

        stopAudio();
        if (audioMeter != null) {
            audioMeter.stopRecording();
            audioMeter = null;
        }
        closeProgressDialog();

        if (dropReceiver != null) {
            unregisterReceiver(dropReceiver);
        }

        Log.d("tag", "PlayActivity onDestroy");
        super.onDestroy();
    }

    /**
     * Returning false leaves the down event to the view's own handling; because the view is
     * long-clickable, the gesture continues.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("tag", "onDown");

        return false;
    }

    /**
     * command is final so the delayed runnable sends the same value. The repeat is posted through
     * videoView to the main thread.
     */
    private void sendPtzTwice(final int command) {
        NativeCaller.PPPPPTZControl(deviceId, command);
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPPTZControl(deviceId, command);
            }
        }, 777L);
    }

    // 滑动方向决定云台转动方向，指令发送两次，中间间隔 777ms
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        float x1 = e1.getX();
        float x2 = e2.getX();

        float y1 = e1.getY();
        float y2 = e2.getY();

        float instanceX;

        if (x1 > x2) {
            instanceX = x1 - x2;
        } else {
            instanceX = x2 - x1;
        }

        float instanceY;

        if (y1 > y2) {
            instanceY = y1 - y2;
        } else {
            instanceY = y2 - y1;
        }

        // The dominant axis decides the direction, and the move must exceed flingThreshold (80 px)
        // on that axis. For example, a drag from (300,100) to (150,130) gives dx=150 and dy=30, so
        // the command is 6 (left). Each command is sent twice, 777 ms apart; the second one is
        // posted, so the thread that delivers touch events is not blocked.
        if (instanceX > instanceY) {
            if (x1 > x2 && instanceX > flingThreshold) {// 向左
                sendPtzTwice(6);
            } else if (x1 < x2 && instanceX > flingThreshold) {// 向右
                sendPtzTwice(4);
            }
        } else {
            if (y1 > y2 && instanceY > flingThreshold) {// 向上
                sendPtzTwice(2);
            } else if (y1 < y2 && instanceY > flingThreshold) {// 向下
                sendPtzTwice(0);
            }
        }

        return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Every touch on the picture goes through gestureDetector, which in turn calls onFling and the
     * DoubleTapListener methods.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Runs on a native thread. While the player is playing, each PCM chunk is wrapped in a frame
     * with its length and the fixed start code and queued for the player; otherwise the chunk is
     * dropped.
     */
    @Override
    public void callBackAudioData(byte[] pcm, int size) {
        Log.d("PlayActivity", "AudioData: len :+ " + size);

        if (audioPlayer.isPlaying()) {
            AudioFrameHeader header = new AudioFrameHeader();
            AudioFrame frame = new AudioFrame();
            header.length = size;
            header.startCode = 0xff00ff;
            frame.head = header;
            frame.data = pcm;
            audioBuffer.addData(frame);
        }
    }

    // ---- the screen's handlers and listeners ----

    static class StateListener {
        StateListener(InspectShopVideoActivity activity) {
        }
    }

    /** Shows the phone's time. */
    static class TimerHandler extends Handler {
        private final InspectShopVideoActivity activity;

        TimerHandler(InspectShopVideoActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.updateTimeView();
        }
    }

    /** Counts the relay mode's seconds down, one a second; at none the view ends. */
    static class RelayTimeoutHandler extends Handler {
        private final InspectShopVideoActivity activity;

        RelayTimeoutHandler(InspectShopVideoActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Decrements before showing, so the first tick after a start at 180 shows 179. It
            // re-posts only while time remains.
            activity.relayTimeout--;
            activity.showRelayTimeout();
            if (activity.relayTimeout > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                activity.showExitDialog(R.string.inspectshop_relay_time_over, true);
            }
        }
    }

    /**
     * Shows the stream's picture (REQUEST_KEY_INT_FRAMEDATA: decoded pixels, MSG_ID_SET_IMAGE: a
     * JPEG) and keeps it as the snapshot and the camera's picture in the list; the first one ends
     * the connecting state. REQUEST_KEY_INT_NEW_CAMERA_CONTROL_RESULT: the camera's settings came.
     */
    static class FrameHandler extends Handler {
        private final InspectShopVideoActivity activity;

        FrameHandler(InspectShopVideoActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            InspectShopVideoActivity a = activity;
            if (msg.what == REQUEST_KEY_INT_NEW_CAMERA_CONTROL_RESULT) {
                a.applyResolutionIndex();
                return;
            }
            // picture can be null; the frame is then skipped, but frameReady is still reset below
            // so the next frame is accepted.
            Bitmap picture = BridgeService.picture(a.frameData, a.frameLength, msg.what, a.frameWidth, a.frameHeight);
            if (picture != null) {
                a.snapshot = picture;
                // Stores the picture in the application's bitmap cache under this camera's key.
                GGApplication.getInstance().getBitmapCache().put(BitmapSaver.getCacheKey(a.deviceId), picture);
                a.videoView.setImageBitmap(picture);
                a.hideLoading();
                a.setControlsEnabled(true);
                if (a.photoRequested) {
                    a.photoRequested = false;
                    a.saveSnapshot(picture);
                }
            }
            // Always reached for frame messages, which reopens the gate in callBaceVideoData.
            a.frameReady = true;
        }
    }

    /** The camera's stream stopped: it is started again. */
    static class StatusHandler extends Handler {
        private final InspectShopVideoActivity activity;

        StatusHandler(InspectShopVideoActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Restarts the stream with the same streamType as the first start.
            NativeCaller.StartPPPPLivestream(activity.deviceId, activity.streamType);
        }
    }

    /** The stream's resolution level came: its choice is checked. */
    static class ResolutionHandler extends Handler {
        private final InspectShopVideoActivity activity;

        ResolutionHandler(InspectShopVideoActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Copies the level written by the native thread and checks the matching button.
            activity.resolution = activity.lastMsgParam;
            activity.selectResolutionRadio();
        }
    }

    /**
     * The connection's state: once connected the live stream starts; a failed connection ends the
     * view. While it connects the screen shows so.
     */
    static class NotifyHandler extends Handler {
        private final InspectShopVideoActivity activity;

        NotifyHandler(InspectShopVideoActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            InspectShopVideoActivity a = activity;
            // Ignores other notice types and notices for other cameras; BSMsgNotifyData put the
            // did into the bundle.
            if (msg.what != BridgeService.MSG_CONNECTION_STATUS || !a.deviceId.equals(msg.getData().getString("did"))) {
                return;
            }
            a.state = msg.getData().getInt("msgparam");
            if (a.state == BridgeService.STATUS_CONNECTED) {
                NativeCaller.StartPPPPLivestream(a.deviceId, a.streamType);
            } else if (a.state == BridgeService.STATUS_FAILED) {
                a.showExitDialog(R.string.inspectshop_connect_failed, true);
            }
        }
    }

    /** Told to drop the camera: the view ends. */
    static class DropReceiver extends BroadcastReceiver {
        private final InspectShopVideoActivity activity;

        DropReceiver(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }

    /**
     * Body of the background thread started by connectDevice.
     */
    static class ConnectRunnable implements Runnable {
        private final InspectShopVideoActivity activity;

        ConnectRunnable(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.connectCamera();
        }
    }

    /**
     * Main-looper handler whose only job is the delayed close of the switching dialog.
     */
    static class SwitchHandler extends Handler {
        SwitchHandler(InspectShopVideoActivity activity) {
            super(Looper.getMainLooper());
        }
    }

    /** The switch's time is up: its progress closes. */
    static class SwitchTimeoutRunnable implements Runnable {
        private final InspectShopVideoActivity activity;

        SwitchTimeoutRunnable(InspectShopVideoActivity activity, Handler handler) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.closeProgressDialog();
        }
    }

    /**
     * Posted 2 s after a save to hide both save-path tips.
     */
    static class HideSaveTipRunnable implements Runnable {
        private final InspectShopVideoActivity activity;

        HideSaveTipRunnable(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.tipSavePic.setVisibility(View.GONE);
            activity.tipSavePicFull.setVisibility(View.GONE);
        }
    }

    /** On the picture: a tap shows or hides the full screen's title bar, a double tap enters or leaves the full screen. */
    static class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
        private final InspectShopVideoActivity activity;

        DoubleTapListener(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            activity.toggleTitleBar();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            activity.toggleFullScreen();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    /** A resolution checked: tip_resolution_1 is level 5 (phone) ... tip_resolution_6 level 0 (best). */
    static class ResolutionCheckedListener implements RadioGroup.OnCheckedChangeListener {
        private static final int[] BUTTONS = {R.id.tip_resolution_6, R.id.tip_resolution_5, R.id.tip_resolution_4,
                R.id.tip_resolution_3, R.id.tip_resolution_2, R.id.tip_resolution_1};
        private final InspectShopVideoActivity activity;

        ResolutionCheckedListener(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The index in BUTTONS is the level; for example, checking tip_resolution_4 gives
            // level 2.
            for (int level = 0; level < BUTTONS.length; level++) {
                if (BUTTONS[level] == checkedId) {
                    activity.onResolutionChanged(level);
                }
            }
        }
    }

    /** The satellite menu's items do what the buttons of the same names do. */
    static class MenuClickListener implements SatelliteMenu.OnItemClickedListener {
        private static final int[] BUTTONS = {0, R.id.btn_getPosition, R.id.photo, R.id.voice, R.id.listen};
        private final InspectShopVideoActivity activity;

        MenuClickListener(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void eventOccured(int id) {
            // Menu ids 1 to 4 index BUTTONS, and the button view found is passed to onClick, which
            // switches on its id. For example, item 2 runs the photo case.
            activity.onClick(activity.findViewById(BUTTONS[id]));
        }
    }

    /** A preset's picture clicked: the camera turns to that preset (its id + 1; the id sets it). */
    static class PicListClickListener implements AdapterView.OnItemClickListener {
        private final InspectShopVideoActivity activity;

        PicListClickListener(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String path = activity.positionPaths.get(position);
            // Cuts the text between the 10-character _position_ marker and the 4-character .png.
            // For example, cam_position_34.png gives 34, and 35 is sent.
            int preset = Integer.parseInt(path.substring(path.lastIndexOf("_position_") + 10, path.length() - 4));
            NativeCaller.PPPPPTZControl(activity.deviceId, preset + 1);
        }
    }

    /**
     * Same behaviour for the full-screen strip, which reads the same positionPaths.
     */
    static class PicListFullClickListener extends PicListClickListener {
        PicListFullClickListener(InspectShopVideoActivity activity) {
            super(activity);
        }
    }

    /** Leaves the live view. */
    static class ExitConfirmListener implements DialogInterface.OnClickListener {
        private final InspectShopVideoActivity activity;

        ExitConfirmListener(InspectShopVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }
}
