/*
 * Voice-remark bubble for either a collected message or a shop order. setData resolves the clip
 * URL, its length and a local file path, sizes the bubble from the length and sets the waveform
 * animation to playing or idle. A click calls togglePlayback, which either downloads the missing
 * file through HttpApi or starts and stops the AudioPlayer. The static currentPlayingPath and
 * currentAnimation are shared by every instance, so a row bound again while its clip plays resumes
 * its animation, and the player callbacks stop whichever animation was last started. setData must
 * run before any click, since togglePlayback builds a File from filePath.
 */
package com.cydelin.android.gg.ui.widget;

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
import com.cydelin.android.gg.entity.CollectMessage;
import com.cydelin.android.gg.entity.MFavorite;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.gg.ui.audio.AudioPlayListener;
import com.cydelin.android.gg.ui.audio.AudioPlayer;
import com.cydelin.android.smartshop.entity.SmartShopOrder;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

/**
 * 备注语音view
 */
public class RemarkAudioView extends RelativeLayout implements View.OnClickListener, AudioPlayListener {
    /**
     * Path of the clip this class last started, or null. It is compared with filePath to decide
     * whether a click stops or starts playback and whether a rebound row animates; every player
     * callback clears it.
     */
    public static String currentPlayingPath;

    /**
     * Screen width minus 135dp, in pixels, computed in both constructors; it is the upper bound
     * for the bubble width.
     */
    private int maxWidth;
    private String audioUrl;
    /**
     * Seconds as text; parsed in updateLayoutParams and shown through voice_record_time.
     */
    private String audioLength; // 音频长度
    private TextView lengthText;
    private AudioPlayer audioPlayer;
    String filePath;
    Object data;
    /**
     * 1 at start, 0 while getAudio's download is requested, 2 after the download call threw.
     * States 0 and 2 widen the bubble.
     */
    int playState = 1;
    private Context context;
    /**
     * 当前语音播放动画
     */
    private static AnimationDrawable currentAnimation;
    private ImageView waveformImage;
    ProgressBar progressBar;
    ImageView failIcon;

    public RemarkAudioView(Context context) {
        super(context);
        this.context = context;
        this.maxWidth = ((Integer) AppUtil.getScreenSize().get("width")) - AppUtil.dip2px(135f);
    }

    public RemarkAudioView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        this.maxWidth = ((Integer) AppUtil.getScreenSize().get("width")) - AppUtil.dip2px(135f);
    }

    /**
     * Bubble width grows with the clip length from 60dp against a 60-second base and is capped at
     * maxWidth, all in pixels. The product is integer math before dividing, e.g. maxWidth 900,
     * length 30 and 60dp = 120px give 120 + 30*780/60 = 510.
     */
    final void updateLayoutParams() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        int length = 0;
        try {
            // A null or non-numeric length throws here and leaves 0, so the bubble falls back to
            // 60dp.
            length = Integer.valueOf(audioLength);
        } catch (Exception ignore) {
        }
        // 以60秒为基准
        int width = AppUtil.dip2px(60f)
                + length * (maxWidth - AppUtil.dip2px(60f)) / 60;
        // The extra 20dp makes room for the progress bar shown in state 0 or the fail icon shown
        // in state 2.
        if (playState == 2 || playState == 0)
            width += AppUtil.dip2px(20f);
        // Long clips hit the cap: with maxWidth 900 and 60dp = 120px, length 70 gives 120 +
        // 70*780/60 = 1030, so 900 is used.
        if (width > maxWidth) {
            params.width = maxWidth;
        } else
            params.width = width;
        setLayoutParams(params);
    }

    /**
     * A click on the clip that is playing stops it and returns. A click while another clip plays
     * stops that clip and falls through to start this one.
     */
    final void togglePlayback() {
        final File file = new File(filePath);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            if (file.exists() && filePath.equals(currentPlayingPath)) {
                currentPlayingPath = null;
                return;
            }
        }
        // With no local file nothing plays; getAudio starts a download instead.
        if (!file.exists()) {
            getAudio();
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) waveformImage
                    .getDrawable();
            // Starting playback records this view's animation and path in the statics so other
            // rows and the callbacks see them. If this path is already current while the player is
            // idle, the path is cleared and nothing plays.
            if (file.exists() && !filePath.equals(currentPlayingPath)
                    ) {
                currentAnimation = animationDrawable;
                currentAnimation.start();
                currentPlayingPath = filePath;
                // Set before play so this view receives the callbacks for the clip it started.
                audioPlayer.setPlayListener(this);
                audioPlayer.play(filePath);
            } else
                currentPlayingPath = null;
        }
    }

    @Override
    public void onPlayStarted() {
    }

    /**
     * For a CollectMessage, the message's JSON context is parsed into MFavorite, and its stored
     * filePath must be non-null because new File rejects null. When that file is missing, the path
     * becomes the audio directory plus an MD5 of the full URL with .amr. That path is written back
     * into the message's JSON so later binds reuse it.
     */
    public void setData(Object data) {
        this.data = data;
        if (data instanceof CollectMessage) {
            MFavorite msg = JSON.parseObject(
                    ((CollectMessage) this.data).getContext(),
                    MFavorite.class);
            audioUrl = GGApplication.getInstance().getFullUrl(msg.url);
            audioLength = msg.audioLen;
            filePath = msg.filePath;
            File file = new File(filePath);
            if (!file.exists()) {
                filePath = GGApplication.getInstance().getAudioDir().getAbsolutePath()
                        + File.separator
                        + new Md5FileNameGenerator().generate(audioUrl) + ".amr";
                msg.filePath = filePath;
                ((CollectMessage) this.data).setContext(JSON
                        .toJSONString(msg));
            }
        }
        // Shop orders always use the derived MD5 path, and the int length is turned into text.
        // Data of any other type keeps the fields from the previous call.
        if (data instanceof SmartShopOrder) {
            audioUrl = GGApplication.getInstance().getFullUrl(
                    ((SmartShopOrder) data).getBuyMark());
            audioLength = String.valueOf(((SmartShopOrder) data)
                    .getAudioLength());
            filePath = GGApplication.getInstance().getAudioDir().getAbsolutePath() + File.separator
                    + new Md5FileNameGenerator().generate(audioUrl) + ".amr";
        }
        // Assigned here, so togglePlayback and onPlayError need setData to have run.
        audioPlayer = AudioPlayer.getInstance();
        AnimationDrawable animationDrawable = (AnimationDrawable) waveformImage
                .getDrawable();
        updateLayoutParams();
        File file = new File(filePath);
        // Not yet downloaded: the animation idles on its first frame, and the length text is left
        // as it was.
        if (!file.exists()) { // 没下载
            animationDrawable.setOneShot(false);
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        } else {
            // 已下载
            if (!TextUtils.isEmpty(audioLength)) {
                lengthText
                        .setText(String.format(context.getResources()
                                        .getString(R.string.voice_record_time),
                                audioLength));
            } else
                lengthText.setText("");
            // This row shows the clip that is playing, for example after it scrolls back into
            // view. Its animation restarts and becomes currentAnimation so the callbacks can stop
            // it.
            if (file.exists()
                    && filePath
                    .equals(currentPlayingPath)) { // 正在播放
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                currentAnimation = animationDrawable;
            } else {
                animationDrawable.setOneShot(false);
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }

    @Override
    public void onPlayError(String errMsg) {
        // Resets the shared playing state like the other callbacks, then shows the error. context
        // must be a BaseActivity, or the cast throws.
        if (audioPlayer.isPlaying())
            audioPlayer.stop();
        currentPlayingPath = null;
        if (currentAnimation != null) {
            currentAnimation.stop();
            currentAnimation.selectDrawable(0);
        }
        ((BaseActivity) context).showToast(errMsg);
    }

    @Override
    public void onPlayFinished() {
        // Finished, stopped and paused all clear the path and return the last started animation to
        // its first frame.
        currentPlayingPath = null;
        if (currentAnimation != null) {
            currentAnimation.stop();
            currentAnimation.selectDrawable(0);
        }
    }

    @Override
    public void onPlayStopped() {
        currentPlayingPath = null;
        if (currentAnimation != null) {
            currentAnimation.stop();
            currentAnimation.selectDrawable(0);
        }
    }

    @Override
    public void onPlayPaused() {
        currentPlayingPath = null;
        if (currentAnimation != null) {
            currentAnimation.stop();
            currentAnimation.selectDrawable(0);
        }
    }

    /**
     * Width is recomputed after playState changes so the bubble widens. An exception thrown by the
     * download call shows the failure icon.
     */
    public void getAudio() {
        playState = 0;
        updateLayoutParams();
        // Shows progress and hides any fail icon left by an earlier failure, so a retry shows only
        // the progress bar.
        progressBar.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        try {
            HttpApi.downloadAudio(audioUrl,
                    new AudioDownloadCallback(RemarkAudioView.this));
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            playState = 2;
            updateLayoutParams();
        }
    }

    @Override
    public void onClick(View view) {
        togglePlayback();
    }

    @Override
    public void onFinishInflate() {
        // Both icons start hidden, and the whole view is the click target that calls
        // togglePlayback.
        super.onFinishInflate();
        lengthText = (TextView) findViewById(R.id.voice_lengthTextView);
        waveformImage = (ImageView) findViewById(R.id.voice_waveformImage);
        failIcon = (ImageView) findViewById(R.id.down_fail);
        progressBar = (ProgressBar) findViewById(R.id.down_progress);
        progressBar.setVisibility(View.GONE);
        failIcon.setVisibility(View.GONE);
        setOnClickListener(this);
    }
}
