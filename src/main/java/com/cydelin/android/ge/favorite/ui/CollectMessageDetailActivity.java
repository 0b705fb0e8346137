/*
 * Shows one saved favorite in detail, choosing a picture, voice or text layout from the entry's
 * content type and hiding the other two. onCreate reads the entry from the intent, then initView
 * binds the views, then fetchData fills them. For voice entries, fetchData picks where the audio
 * file lives: the stored path, then an MD5-named file in the temp directory, and otherwise a
 * download. filePath and audioLength are shared between fetchData, the download callback and the
 * play button. mMediaPlayer and mPlayState are shared by playCollectVoice, onPause and onDestroy,
 * so the button and lifecycle stops go through one toggle.
 */
package com.cydelin.android.ge.favorite.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.utils.GGTime;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CollectMessageDetailActivity extends BaseActivity {
    /**
     * Favorite entry received through the "obj" intent extra; when it is absent the screen
     * finishes without binding any view.
     */
    private CollectMessage collect;
    private MDao mDao;
    /**
     * 语音
     */
    private TextView collect_layout_voice_collectTime;
    private TextView voice_display_voice_time;
    private ImageView voice_display_voice_play;
    private ProgressBar voice_display_voice_progressbar;
    private TextView collect_layout_voice_username;
    private ImageView collect_layout_voice_headerImg;
    private MediaPlayer mMediaPlayer;
    /**
     * True from a successful start until completion or a user stop; it decides whether the next
     * button press starts or stops playback.
     */
    private boolean mPlayState;
    /**
     * 当前播放进度
     */
    private int mPlayCurrentPosition;
    private File file;
    /**
     * Starts as the entry's stored path; it may be replaced by the cached temp path or by the
     * downloaded file's path.
     */
    private String filePath;
    /**
     * Audio length text from the entry; playback parses it with Integer.parseInt for the progress
     * bar maximum, so it must be numeric.
     */
    private String audioLength;

    /**
     * 文本
     */
    private TextView collect_layout_text_collectTime;
    private TextView collect_layout_text_content;
    private ImageView collect_layout_text_headerImg;
    private TextView collect_layout_text_username;

    /**
     * 图片
     */
    private ImageView collect_layout_picture_headerImg;
    private TextView collect_layout_picture_collectTime;
    private ImageView collect_layout_picture_content;
    private TextView collect_layout_picture_username;

    private RelativeLayout collect_layout_picture;

    private RelativeLayout collect_layout_text;
    private RelativeLayout collect_layout_voice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_collect_detailinfo);

        mDao = new MDao(BaseApp.getInstance());
        handlerIntent();
        // finish() does not leave onCreate, so this return keeps initView and fetchData from
        // running with a null entry.
        if (collect == null) {
            return;
        }
        // initView must come first, because every view field used by fetchData is null until it is
        // assigned there.
        initView();
        fetchData();
    }

    @Override
    public void initTitleBar() {
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
        setTitle("详情");
    }


    @Override
    public void onBackPressed() {
        // Closes the screen directly; onPause then stops any voice that is still playing.
        finish();
    }

    @Override
    public void onRightClick() {
    }

    private void handlerIntent() {
        collect = (CollectMessage) getIntent().getSerializableExtra("obj");
        if (collect == null) {
            finish();
        }
    }

    /**
     * Looks up the views of all three layouts, whichever layout will be shown, so fetchData can
     * set visibility on each of them.
     */
    private void initView() {
        collect_layout_picture = (RelativeLayout) findViewById(R.id.collect_layout_picture);
        collect_layout_text = (RelativeLayout) findViewById(R.id.collect_layout_text);
        collect_layout_voice = (RelativeLayout) findViewById(R.id.collect_layout_voice);
        // 文本
        collect_layout_text_headerImg = (ImageView) findViewById(R.id.collect_layout_text_headerImg);
        collect_layout_text_username = (TextView) findViewById(R.id.collect_layout_text_username);
        collect_layout_text_collectTime = (TextView) findViewById(R.id.collect_layout_text_collectTime);
        collect_layout_text_content = (TextView) findViewById(R.id.collect_layout_text_content);
        // 图片
        collect_layout_picture_headerImg = (ImageView) findViewById(R.id.collect_layout_picture_headerImg);
        collect_layout_picture_username = (TextView) findViewById(R.id.collect_layout_picture_username);
        collect_layout_picture_collectTime = (TextView) findViewById(R.id.collect_layout_picture_collectTime);
        collect_layout_picture_content = (ImageView) findViewById(R.id.collect_layout_picture_content);

        // 语音
        collect_layout_voice_headerImg = (ImageView) findViewById(R.id.collect_layout_voice_headerImg);
        collect_layout_voice_username = (TextView) findViewById(R.id.collect_layout_voice_username);
        voice_display_voice_play = (ImageView) findViewById(R.id.voice_display_voice_play);
        voice_display_voice_progressbar = (ProgressBar) findViewById(R.id.voice_display_progressbar);
        voice_display_voice_time = (TextView) findViewById(R.id.voice_display_voice_time);
        collect_layout_voice_collectTime = (TextView) findViewById(R.id.collect_layout_voice_collectTime);

    }

    private void fetchData() {

        /*
         * 消息类型：2-图片;3-语音;其他-文本
         */
        int type = collect.getContextType();
        // The entry's context is JSON parsed into MFavorite. The picture branch reads url, the
        // voice branch reads url, filePath and audioLen, and the text branch reads content.
        MFavorite message = JSON.parseObject(collect.getContext(), MFavorite.class);
        if (type == 2) {// 图片
            collect_layout_picture.setVisibility(View.VISIBLE);
            collect_layout_text.setVisibility(View.GONE);
            collect_layout_voice.setVisibility(View.GONE);

            // The picture, the avatar and the audio address are all resolved through getImageUrl
            // before use.
            String imgUrl = BaseApp.getInstance().getImageUrl(message.url);
            String photoUrl = BaseApp.getInstance().getImageUrl(collect.getUserPhoto());
            // The viewer receives the resolved remote URL, not a local file.
            collect_layout_picture_content.setOnClickListener(new PictureOnclickListener(imgUrl));
            UrlImageManeger.loadImg(collect_layout_picture_headerImg, photoUrl, R.drawable.touxiang);
            collect_layout_picture_username.setText(collect.getUserName());
            collect_layout_picture_collectTime.setText(String.format(getResources().getString(R.string.collect_time), GGTime.caculateSnsDate(collect.getCollectTime())));

            UrlImageManeger.loadImg(collect_layout_picture_content, imgUrl, R.drawable.ic_pic_default);

        } else if (type == 3) {// 语音
            collect_layout_picture.setVisibility(View.GONE);
            collect_layout_text.setVisibility(View.GONE);
            collect_layout_voice.setVisibility(View.VISIBLE);
            filePath = message.filePath;
            audioLength = message.audioLen;
            String audioUrl = BaseApp.getInstance().getImageUrl(message.url);
            // The cache name is the MD5 of the audio URL plus ".amr" inside the temp directory, so
            // the same URL always maps to the same file.
            String tempPath = BaseApp.getInstance().getTempDir().getAbsolutePath()
                    + File.separator
                    + new Md5FileNameGenerator().generate(audioUrl)
                    + ".amr";
            File tempFile = new File(filePath);
            // 本地文件和缓存文件都不存在时下载语音
            if (!tempFile.exists()) {
                File newfile = new File(tempPath);
                if (!newfile.exists()) {
                    // The download is asynchronous. filePath changes only in its onSuccess, so
                    // until then the button still uses the stored path.
                    getAudio(audioUrl);
                } else {
                    filePath = tempPath;
                }
            }
            voice_display_voice_play.setOnClickListener(new VoiceOnclickListener());
            String photoUrl = BaseApp.getInstance().getImageUrl(collect.getUserPhoto());
            UrlImageManeger.loadImg(collect_layout_voice_headerImg, photoUrl, R.drawable.touxiang);
            collect_layout_voice_username.setText(collect.getUserName());
            collect_layout_voice_collectTime.setText(String.format(getResources().getString(R.string.collect_time), GGTime.caculateSnsDate(collect.getCollectTime())));
            // The raw audioLen text is placed into the voice_record_time string.
            voice_display_voice_time.setText(String.format(getString(R.string.voice_record_time), message.audioLen) );
        } else {
            collect_layout_picture.setVisibility(View.GONE);
            collect_layout_text.setVisibility(View.VISIBLE);
            collect_layout_voice.setVisibility(View.GONE);
            String photoUrl = BaseApp.getInstance().getImageUrl(collect.getUserPhoto());
            UrlImageManeger.loadImg(collect_layout_text_headerImg, photoUrl, R.drawable.touxiang);
            collect_layout_text_username.setText(collect.getUserName());
            collect_layout_text_collectTime.setText(String.format(getResources().getString(R.string.collect_time), GGTime.caculateSnsDate(collect.getCollectTime())));
            collect_layout_text_content.setText(message.content);
        }

    }

    /**
     * 图片点击
     */
    private class PictureOnclickListener implements View.OnClickListener {
        String path;

        public PictureOnclickListener(String picPath) {
            // The URL is captured when fetchData creates the listener.
            path = picPath;
        }

        @Override
        public void onClick(View v) {
            ArrayList<String> picPaths = new ArrayList<String>();
            picPaths.add(path);
            // The viewer gets a single-item list, starting at index 0.
            BaseApp.getInstance().showPic(CollectMessageDetailActivity.this, 0, picPaths,  false);// 查看图片大图
        }
    }

    /**
     * voice点击
     */
    private class VoiceOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The fields are read at click time, so a download that finished after fetchData is
            // picked up.
            playCollectVoice(filePath, audioLength);
        }
    }

    // 复制
    public void copy(String content, Context context) {
        // The text is trimmed before copying. The context must be a BaseActivity, because it is
        // cast to show the toast.
        android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        ((BaseActivity) context).showShortToast(R.string.toast_copy);
    }


    /**
     * 播放语音
     */
    private void playCollectVoice(String path, final String timeLen) {
        // When not playing, a new player is built and started. Otherwise the player is stopped if
        // needed and the state, icon and progress are reset.
        if (!mPlayState) {
            if (mMediaPlayer != null) {
                // Any earlier player is released before a new one is made, so at most one player
                // is held.
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(path);
                // prepare() runs synchronously on the calling thread until the file is ready, and
                // start() follows it directly.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // 播放时 记录播放进度
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a timeLen of "12" gives a maximum of 12. A position of 7500 ms
                        // becomes 7500 / 1000 = 7, so the bar shows 7 of 12.
                        voice_display_voice_progressbar.setMax(Integer.parseInt(timeLen));
                        mPlayCurrentPosition = 0;
                        // The loop polls without pausing and ends once the player stops or
                        // completes.
                        while (mMediaPlayer.isPlaying()) {
                            mPlayCurrentPosition = mMediaPlayer
                                    .getCurrentPosition() / 1000;
                            voice_display_voice_progressbar.setProgress(mPlayCurrentPosition);
                        }
                    }
                }).start();
                mPlayState = true;
                voice_display_voice_play.setImageResource(R.drawable.player_btn_stop);
                // On natural completion the state goes back to stopped, so the next press replays
                // from the start.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mMediaPlayer.stop();
                        mPlayState = false;
                        voice_display_voice_play.setImageResource(R.drawable.player_btn_play);
                        mPlayCurrentPosition = 0;
                        voice_display_voice_progressbar.setProgress(mPlayCurrentPosition);
                    }
                });
            } catch (IllegalArgumentException e) {
                // onPlayFailed drops the player; mPlayState is still false, so the next press
                // tries again with a new player.
                onPlayFailed(e);
            } catch (IllegalStateException e) {
                onPlayFailed(e);
            } catch (IOException e) {
                onPlayFailed(e);
            }
        } else {
            if (mMediaPlayer != null) {
                // Both branches clear mPlayState, so the following press builds a new player and
                // does not resume.
                if (mMediaPlayer.isPlaying()) {// 播放中
                    mPlayState = false;
                    mMediaPlayer.stop();
                    voice_display_voice_play.setImageResource(R.drawable.player_btn_play);
                    mPlayCurrentPosition = 0;
                    voice_display_voice_progressbar.setProgress(mPlayCurrentPosition);
                } else {
                    mPlayState = false;
                    voice_display_voice_play.setImageResource(R.drawable.player_btn_play);
                    mPlayCurrentPosition = 0;
                    voice_display_voice_progressbar.setProgress(mPlayCurrentPosition);
                }
            }
        }
    }

    public void getAudio(String audioUrl) {
        // The callback receives the saved File on success. Failure and error both show the
        // returned message, and progress updates are ignored.
        TXApi.getRemarkAudio(audioUrl, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                File filerlt = (File) data;
                filePath = filerlt.getAbsolutePath();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(String error, Exception e) {
                showShortToast(error);
            }

            @Override
            public void onError(String error, Exception e) {
                showShortToast(error);
            }
        });
    }


    @Override
    protected void onPause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {// 播放中则停止
                // When the player is playing, mPlayState is true, so the toggle takes its stop
                // branch; this stops the voice when the screen leaves the foreground.
                playCollectVoice(filePath, audioLength);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            // Frees the player for good when the screen is destroyed.
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    private void onPlayFailed(Exception e) {
        e.printStackTrace();
        // Setting the field to null makes the release above skip this player on the next start.
        mMediaPlayer.release();
        mMediaPlayer = null;
        showShortToast("语音播放失败");
    }

}
