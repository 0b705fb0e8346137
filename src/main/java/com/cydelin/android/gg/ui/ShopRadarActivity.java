/*
 * Shows a radar scan around the user's current position, then a grid of up to 14 shop-class labels
 * that the server returns for that position. onCreate builds the views and a Baidu location
 * client. onResume starts the looping scan sound and locating, and the first fix calls
 * requestNearbyShops, which restarts the scan and calls the radar API. RadarNearbyCallback fills
 * the labels through showClassifyLabel and then setClassifyIcon, which pass the label between them
 * in selectedLabel. Clicking a label opens the shop list for that class. The lifecycle methods and
 * the sound's completion listener share the radarStopped flag and the radarPlayer field.
 */
package com.cydelin.android.gg.ui;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.gg.entity.RadarClassifyEntity;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.gg.ui.widget.CircleRadarView;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.bean.RadarClassifyResponse;
import com.cydelin.android.yg.widget.DistancePopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 店铺雷达页面
 */
public class ShopRadarActivity extends BaseActivity implements View.OnClickListener, Runnable {

    private CircleRadarView radarView;
    private ImageView headPicView;
    private Button changeDistanceButton;
    TextView searchText;
    private RelativeLayout classifyLayout;
    private TextView classifyTextView1;
    private TextView classifyTextView2;
    private TextView classifyTextView3;
    private TextView classifyTextView4;
    private TextView classifyTextView5;
    private TextView classifyTextView6;
    private TextView classifyTextView7;
    private TextView classifyTextView8;
    private TextView classifyTextView9;
    private TextView classifyTextView10;
    private TextView classifyTextView11;
    private TextView classifyTextView12;
    private TextView classifyTextView13;
    private TextView classifyTextView14;

    private MediaPlayer radarPlayer;
    /**
     * False while a scan is pending. resetRadar clears it and showRadarResult sets it. onResume
     * and RadarSoundCompletionListener restart the sound only while it is false, so a finished
     * scan stays finished.
     */
    private boolean radarStopped = false;
    RadarClassifyAdapter radarAdapter;
    /**
     * Rows of the last successful response. The label tagged n maps to the entry at index n - 1,
     * so the order of this list must match the order the labels were filled in.
     */
    List<RadarClassifyEntity> classifyList;
    /**
     * Both coordinates stay 0 until the first fix arrives. The radius popup reuses them for a new
     * request, and a label click passes them on to the list page.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * The radius sent to the radar API and to the shop list. It starts at 20000, and each choice
     * made in the popup replaces it.
     */
    int distance = 20000;

    /**
     * Stays null until a fix is received; run() checks it to report that no location was found.
     */
    BDLocation location;
    /**
     * Hand-off slot: showClassifyLabel stores the label it just filled, and setClassifyIcon
     * decorates it and then clears the slot.
     */
    TextView selectedLabel;
    private final MediaPlayer.OnCompletionListener completionListener = new RadarSoundCompletionListener(this);
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new RadarLocationListener(this);
    /**
     * DistanceChangeListener casts this back to RadarClickListener so it can store the popup where
     * the click handler can dismiss it.
     */
    final View.OnClickListener clickListener = new RadarClickListener(this);

    /**
     * resetRadar runs first, so the labels are hidden and the scan and sound restart even when the
     * device is offline. Offline, showRadarResult then ends the scan at once with a failure toast,
     * and no request is made.
     */
    private void requestNearbyShops(final double longitude, final double latitude, final int distance) {
        resetRadar();
        if (!AppUtil.isNetworkAvailable(this)) {
            showRadarResult();
            showShortToast(R.string.toast_failed);
            return;
        }
        GGHttpApi.getRadarClassify(longitude, latitude, distance, new RadarNearbyCallback(this));
    }

    /**
     * Indexes 1 to 14 each pick a label; any other index changes nothing, including selectedLabel.
     * For example, index 3 with name "X" and count 5 makes textview_3 visible with the text "X(5)"
     * and tag 3. onClick later reads that tag back to fetch classifyList.get(2).
     */
    private void showClassifyLabel(int actionIndex, String dealName, int shopNum) {
        switch (actionIndex) {
            case 1:
                classifyTextView1.setVisibility(View.VISIBLE);
                classifyTextView1.setTag(1);
                classifyTextView1.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView1;
                break;
            case 2:
                classifyTextView2.setVisibility(View.VISIBLE);
                classifyTextView2.setTag(2);
                classifyTextView2.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView2;
                break;
            case 3:
                classifyTextView3.setVisibility(View.VISIBLE);
                classifyTextView3.setTag(3);
                classifyTextView3.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView3;
                break;
            case 4:
                classifyTextView4.setVisibility(View.VISIBLE);
                classifyTextView4.setTag(4);
                classifyTextView4.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView4;
                break;
            case 5:
                classifyTextView5.setVisibility(View.VISIBLE);
                classifyTextView5.setTag(5);
                classifyTextView5.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView5;
                break;
            case 6:
                classifyTextView6.setVisibility(View.VISIBLE);
                classifyTextView6.setTag(6);
                classifyTextView6.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView6;
                break;
            case 7:
                classifyTextView7.setVisibility(View.VISIBLE);
                classifyTextView7.setTag(7);
                classifyTextView7.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView7;
                break;
            case 8:
                classifyTextView8.setVisibility(View.VISIBLE);
                classifyTextView8.setTag(8);
                classifyTextView8.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView8;
                break;
            case 9:
                classifyTextView9.setVisibility(View.VISIBLE);
                classifyTextView9.setTag(9);
                classifyTextView9.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView9;
                break;
            case 10:
                classifyTextView10.setVisibility(View.VISIBLE);
                classifyTextView10.setTag(10);
                classifyTextView10.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView10;
                break;
            case 11:
                classifyTextView11.setVisibility(View.VISIBLE);
                classifyTextView11.setTag(11);
                classifyTextView11.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView11;
                break;
            case 12:
                classifyTextView12.setVisibility(View.VISIBLE);
                classifyTextView12.setTag(12);
                classifyTextView12.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView12;
                break;
            case 13:
                classifyTextView13.setVisibility(View.VISIBLE);
                classifyTextView13.setTag(13);
                classifyTextView13.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView13;
                break;
            case 14:
                classifyTextView14.setVisibility(View.VISIBLE);
                classifyTextView14.setTag(14);
                classifyTextView14.setText(dealName + "(" + shopNum + ")");
                selectedLabel = classifyTextView14;
                break;
        }
    }

    /**
     * Puts an icon above the label's text according to the class code. Code 0, which the callback
     * uses when dealNo is empty, gets classify_other. A code with no case here leaves the label's
     * current icons unchanged. 101000000 and 151000000 share one drawable.
     */
    final void setClassifyIcon(TextView textView, int dealNo) {
        switch (dealNo) {
            case 0:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_other, 0, 0);
                break;
            case 100000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_nanzhuang, 0, 0);
                break;
            case 101000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_nvzhuang, 0, 0);
                break;
            case 103000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_neiyi, 0, 0);
                break;
            case 104000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_zhongbiao, 0, 0);
                break;
            case 150000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_nanxie, 0, 0);
                break;
            case 151000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_nvzhuang, 0, 0);
                break;
            case 152000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_jiajuxielei, 0, 0);
                break;
            case 200000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_chuangshangyongpin, 0, 0);
                break;
            case 201000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_jiaju, 0, 0);
                break;
            case 250000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_tongzhuang, 0, 0);
                break;
            case 251000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_yunfuyongpin, 0, 0);
                break;
            case 252000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_huazhuangpin, 0, 0);
                break;
            case 253000000:
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.classify_jiayongdianqi, 0, 0);
                break;
        }
        // Clearing the slot means the next icon call always applies to the label that
        // showClassifyLabel filled just before it.
        selectedLabel = null;
    }

    /**
     * Only one player exists at a time: if one is present, this returns at once. The sound is read
     * from a raw resource through its file descriptor, offset and length, at one tenth of full
     * volume, and prepared synchronously before it starts.
     */
    private void playRadarSound() {
        if (radarPlayer != null) {
            return;
        }
        // Makes the volume keys adjust the music stream, the stream the radar sound plays on,
        // while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        radarPlayer = new MediaPlayer();
        radarPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        radarPlayer.setOnCompletionListener(completionListener);
        final AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.radar_hold);
        try {
            radarPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
            fd.close();
            radarPlayer.setVolume(0.1F, 0.1F);
            radarPlayer.prepare();
            radarPlayer.start();
        } catch (IOException e) {
            // Dropping the failed player lets a later call, from resetRadar or onResume, try
            // again.
            radarPlayer = null;
        }
    }

    private void initViews() {
        radarView = (CircleRadarView) findViewById(R.id.my_radar);
        headPicView = (ImageView) findViewById(R.id.my_headPic);

        final Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.touxiang);
        final String personalImage = GGApplication.getInstance().getLoginUserInfo().getUserPhoto();
        // The default touxiang image stays in place if the user's photo URL cannot be loaded.
        String pathString = personalImage;
        // 相对路径前补上分隔符
        if (!StrUtil.isEmpty(personalImage) && personalImage.startsWith("upload")) {
            // For example, "upload/a.jpg" becomes "/upload/a.jpg" on Android before getImageUrl
            // builds the full URL.
            pathString = File.separator + pathString;
        }
        final String url = GGApplication.getInstance().getImageUrl(pathString);
        UrlImageManeger.displayImage(headPicView, url, R.drawable.touxiang);

        searchText = (TextView) findViewById(R.id.search_text);
        classifyLayout = (RelativeLayout) findViewById(R.id.classify_layout);
        // Stays hidden until showRadarResult reveals it once a scan ends.
        classifyLayout.setVisibility(View.GONE);

        // All 14 labels share this activity as their click listener; onClick tells them apart by
        // the tag that showClassifyLabel sets.
        classifyTextView1 = (TextView) findViewById(R.id.textview_1);
        classifyTextView1.setOnClickListener(this);
        classifyTextView2 = (TextView) findViewById(R.id.textview_2);
        classifyTextView2.setOnClickListener(this);
        classifyTextView3 = (TextView) findViewById(R.id.textview_3);
        classifyTextView3.setOnClickListener(this);
        classifyTextView4 = (TextView) findViewById(R.id.textview_4);
        classifyTextView4.setOnClickListener(this);
        classifyTextView5 = (TextView) findViewById(R.id.textview_5);
        classifyTextView5.setOnClickListener(this);
        classifyTextView6 = (TextView) findViewById(R.id.textview_6);
        classifyTextView6.setOnClickListener(this);
        classifyTextView7 = (TextView) findViewById(R.id.textview_7);
        classifyTextView7.setOnClickListener(this);
        classifyTextView8 = (TextView) findViewById(R.id.textview_8);
        classifyTextView8.setOnClickListener(this);
        classifyTextView9 = (TextView) findViewById(R.id.textview_9);
        classifyTextView9.setOnClickListener(this);
        classifyTextView10 = (TextView) findViewById(R.id.textview_10);
        classifyTextView10.setOnClickListener(this);
        classifyTextView11 = (TextView) findViewById(R.id.textview_11);
        classifyTextView11.setOnClickListener(this);
        classifyTextView12 = (TextView) findViewById(R.id.textview_12);
        classifyTextView12.setOnClickListener(this);

        classifyTextView13 = (TextView) findViewById(R.id.textview_13);
        classifyTextView13.setOnClickListener(this);
        classifyTextView14 = (TextView) findViewById(R.id.textview_14);
        classifyTextView14.setOnClickListener(this);
        hideClassifyTextViews();

        changeDistanceButton = (Button) findViewById(R.id.button_change_distance);
        // The popup this opens sends its choice to clickListener, which runs a new scan with the
        // chosen radius.
        changeDistanceButton.setOnClickListener(new DistanceChangeListener(this));
    }

    /**
     * Runs at startup and before each new request, so labels from an earlier radius do not linger
     * next to new ones.
     */
    private void hideClassifyTextViews() {
        classifyTextView1.setVisibility(View.GONE);
        classifyTextView2.setVisibility(View.GONE);
        classifyTextView3.setVisibility(View.GONE);
        classifyTextView4.setVisibility(View.GONE);
        classifyTextView5.setVisibility(View.GONE);
        classifyTextView6.setVisibility(View.GONE);
        classifyTextView7.setVisibility(View.GONE);
        classifyTextView8.setVisibility(View.GONE);
        classifyTextView9.setVisibility(View.GONE);
        classifyTextView10.setVisibility(View.GONE);
        classifyTextView11.setVisibility(View.GONE);
        classifyTextView12.setVisibility(View.GONE);
        classifyTextView13.setVisibility(View.GONE);
        classifyTextView14.setVisibility(View.GONE);
    }

    /**
     * Only configures the client, asking for high-accuracy fixes in bd09ll coordinates with
     * address and direction. Locating actually begins in startLocation, which onResume calls.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * The null check covers calls made before initLocation. requestLocation asks for a fresh fix
     * even if the client was already running.
     */
    private void startLocation() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestLocation();
        }
    }

    final void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * radarStopped is cleared before the sound starts, so the completion listener keeps looping
     * the sound for this scan.
     */
    private void resetRadar() {
        radarStopped = false;
        hideClassifyTextViews();
        if (radarPlayer == null) {
            playRadarSound();
        }
        radarView.startScan();
    }

    /**
     * Stops and releases the sound only if it is playing, then shows the label grid and ends the
     * scan animation. radarStopped is set last, so neither onResume nor the completion listener
     * brings the scan back.
     */
    final void showRadarResult() {
        if (radarPlayer != null && radarPlayer.isPlaying()) {
            radarPlayer.stop();
            radarPlayer.release();
            radarPlayer = null;
        }
        classifyLayout.setVisibility(View.VISIBLE);
        radarView.stopScan();
        radarStopped = true;
    }

    @Override
    public void initTitleBar() {
        setLeftTextCompoundDrawables(
                res
                        .getDrawable(R.drawable.back_holo_light)
                , null, null, null);
        // 8 is the value of View.GONE.
        setEditVisible(8);
        setTitle("\u6211\u8eab\u8fb9\u7684\u5e97\u94fa");
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onResume() {
        // The sound is rebuilt here because onPause released it. Locating restarts only while no
        // result has been shown, so returning to a finished radar does not rescan.
        if (!radarStopped) {
            if (radarPlayer == null) {
                playRadarSound();
            }
            startLocation();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (radarPlayer != null && radarPlayer.isPlaying()) {
            radarPlayer.stop();
        }
        // The field is nulled after release so that playRadarSound, which returns early when a
        // player exists, builds a fresh one on resume.
        if (radarPlayer != null) {
            radarPlayer.release();
        }
        radarPlayer = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (radarPlayer != null && radarPlayer.isPlaying()) {
            radarPlayer.stop();
        }
        radarPlayer = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Locating is stopped whenever the screen is hidden; onResume starts it again if the scan
        // is still pending.
        stopLocation();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Ends the sound before finishing; super.onBackPressed is not called, so finish() alone
        // closes the screen.
        if (radarPlayer != null && radarPlayer.isPlaying()) {
            radarPlayer.stop();
            radarPlayer.release();
            radarPlayer = null;
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Labels carry tags 1 to 14, so a tag of "3" reads the third row, at index 2. With no rows
        // loaded, the click does nothing.
        int index = Integer.parseInt(view.getTag().toString());
        if (classifyList != null && classifyList.size() > 0) {
            final RadarClassifyEntity classifyEntity = classifyList.get(index - 1);
            if (classifyEntity != null)
                GGApplication.getInstance().startShopRadarList(this, longitude, latitude, distance,
                        classifyEntity);
        }
    }

    @Override
    public void run() {
        // Runs as a Runnable; if no fix has arrived by then, it reports that no location was found
        // and stops locating.
        if (location == null) {
            showShortToast(R.string.toast_no_location);
            stopLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews looks up views. initLocation only prepares
        // the client; onResume starts it.
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_shopradar);
        initViews();
        initLocation();
    }
    /** Nothing of it is used but its type. */
    static final class RadarClassifyAdapter {
    }

    /** The classes of the shops around the fix: one label each, in the order the server gives. */
    static final class RadarNearbyCallback implements ClientCallback {
        private final ShopRadarActivity activity;

        RadarNearbyCallback(ShopRadarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            // The rows are stored before any label is filled, because onClick reads them by the
            // labels' tags.
            activity.classifyList = ((RadarClassifyResponse) data).getRows();
            activity.showRadarResult();
            // The loop stops at the end of the rows or after 14 entries, the number of labels. For
            // example, 20 rows show the first 14. If the rows are null, the grid appears with
            // every label hidden.
            for (int i = 0; activity.classifyList != null && i < activity.classifyList.size() && i < 14; i++) {
                RadarClassifyEntity entity = activity.classifyList.get(i);
                activity.showClassifyLabel(i + 1, entity.getDealName(), entity.getShopNum());
                // An empty dealNo falls back to code 0 and the classify_other icon.
                activity.setClassifyIcon(activity.selectedLabel, StrUtil.isEmpty(entity.getDealNo()) ? 0 : Integer.parseInt(entity.getDealNo()));
            }
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFailure(String message, Exception error) {
            // A failure ends the scan the same way an error does, with a toast of the message.
            onError(message, error);
        }

        @Override
        public void onError(String message, Exception error) {
            activity.showRadarResult();
            activity.showShortToast(message);
        }
    }

    /** The first fix is the radar's centre: locating stops and the shops around it are asked for. */
    static final class RadarLocationListener implements BDLocationListener {
        private final ShopRadarActivity activity;

        RadarLocationListener(ShopRadarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored. Any other fix becomes the radar's centre: locating stops and
            // the radar API is called with the current radius.
            if (location == null) {
                return;
            }
            activity.location = location;
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            activity.stopLocation();
            activity.requestNearbyShops(activity.longitude, activity.latitude, activity.distance);
        }
    }

    /** Opens the choice of radius; the choice goes to clickListener. */
    static final class DistanceChangeListener implements View.OnClickListener {
        private final ShopRadarActivity activity;

        DistanceChangeListener(ShopRadarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            RadarClickListener choice = (RadarClickListener) activity.clickListener;
            // A new popup is built on every click and stored on the shared RadarClickListener, so
            // the handler that receives the choice can dismiss it. The current radius is passed to
            // the popup.
            choice.popup = new DistancePopupWindow(activity, choice, activity.distance);
            choice.popup.showAtLocation(view.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /** A radius chosen in the popup: the radar scans again around the same centre. */
    static final class RadarClickListener implements View.OnClickListener {
        private final ShopRadarActivity activity;
        DistancePopupWindow popup;

        RadarClickListener(ShopRadarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // popup is null if no popup has been opened through DistanceChangeListener.
            if (popup != null) {
                popup.dismiss();
            }
            // The chosen view is converted into a radius, which is kept for later label clicks and
            // sent with the last known centre. The centre is 0,0 if no fix has arrived yet.
            activity.distance = DistancePopupWindow.distanceOf(view);
            activity.requestNearbyShops(activity.longitude, activity.latitude, activity.distance);
        }
    }

    /** The scan sound ends: it plays again while the scan is pending. */
    static final class RadarSoundCompletionListener implements MediaPlayer.OnCompletionListener {
        private final ShopRadarActivity activity;

        RadarSoundCompletionListener(ShopRadarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            // Every finished player is released. Only the current one is replaced, so a player
            // that onPause or showRadarResult has already dropped does not start a new loop. While
            // the scan is pending, a new player starts and the sound loops.
            player.release();
            if (activity.radarPlayer == player) {
                activity.radarPlayer = null;
                if (!activity.radarStopped) {
                    activity.playRadarSound();
                }
            }
        }
    }
}
