/*
 * Plays saved voice files and records new ones through one shared instance, and reports each step
 * to one play listener and one record listener. Playback builds a new MediaPlayer from a local
 * file path on each start. Recording moves the static RECODE_STATE through idle, recording and
 * ended. startVoiceRecord shows a dialog, starts the VoiceRecorder, a sampling thread and a 60 s
 * countdown. A recording ends through stopVoiceRecord, cancleVoiceRecord, or an automatic stop
 * that the sampling thread posts at MAX_TIME. The stop paths and the sampling thread lock the same
 * instance, so the recorder is never sampled after its state has left RECORD_ING.
 */
package com.cydelin.android.ge.message.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 该类主要是用来控制播放语音和录制音频的,所有的方法都应该在Ui线程执行
 * 该类应该是单例模式
 */
public class VoiceManager {
    /**
     * The instance is created lazily by getInstance and then reused, so every caller shares the
     * listeners, the player and the recording state.
     */
    private static VoiceManager mVoiceManager;
    private static int MAX_TIME = 60;//最长录音时间，单位秒
    private static int MIX_TIME = 1;//最短录音时间，单位秒，如果小于这个时间自动录音失败，且提示录音时间太短
    private static int RECORD_NO = 0;//空闲
    private static int RECORD_ING = 1;//正在录音
    private static int RECODE_ED = 2;//录音结束
    /**
     * Holds RECORD_NO, RECORD_ING or RECODE_ED. After a completed recording it stays at RECODE_ED,
     * which still lets startVoiceRecord begin a new one because that method only refuses while the
     * state is RECORD_ING.
     */
    private static volatile int RECODE_STATE = 0;//录音的状态
    /**
     * Elapsed seconds in 0.2 steps, reset when each sampling thread starts. Both the too-short
     * check and the completion callback read it.
     */
    private static volatile float recodeTime = 0.0f;//录音的时间
    private static volatile double voiceValue = 0.0;//麦克风获取的音量大小
    /**
     * Identifies the current sampling thread. When a newer start replaces it, an older thread sees
     * the mismatch and leaves its loop.
     */
    private volatile Thread recordThread;//录音线程
    private Context context;
    private Dialog dialog;
    private ImageView dialog_img;
    private TextView dialog_text;
    private MyCount mc;
    private VoiceRecorder mr;
    private String filePath;
    private IVoicePlayListener mVoicePlayListener;
    private IVoiceRecordListener mVoiceRecordListener;
    private MediaPlayer mediaPlayer;

    /**
     * 单例模式
     */
    private VoiceManager() {
    }

    public static VoiceManager getInstance() {
        if (mVoiceManager == null) {
            mVoiceManager = new VoiceManager();
        }
        return mVoiceManager;
    }

    /****************************************************************************************************************************/
    /**                                     为语音播放提供的方法
     /****************************************************************************************************************************/

    /**
     * 语音播放在类初始化时,mediaPlayer会初始化为null
     */
    public void startVoicePlay(String url) {
        // A call made while audio is playing is ignored, so a second tap cannot cut off the
        // current clip. A stopped or finished player is released first and replaced.
        if (mediaPlayer == null || (mediaPlayer != null && !mediaPlayer.isPlaying())) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();// 创建音频播放对象
            try {
                // 读取音频文件(url)
                File file = new File(url);
                FileInputStream fis = new FileInputStream(file);
                try {
                    // The player uses the descriptor during this call, so the stream can be closed
                    // right afterwards in the finally block.
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                // 语音播放准备工作
                mediaPlayer.prepare();
                mediaPlayer.start();
                if (mVoicePlayListener != null) {
                    mVoicePlayListener.onVoicePlay();
                }
                // The completion listener is attached only after start() and onVoicePlay have run.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mVoicePlayListener != null) {
                            mVoicePlayListener.onVoicePlayCompletion();
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure, including a missing file, releases the new player and clears the
                // field, so isPlaying reports false and the next start builds a fresh player.
                mediaPlayer.release();
                mediaPlayer = null;
                if (mVoicePlayListener != null) {
                    mVoicePlayListener.onVoicePlayError("录音损坏 无法播放！");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Behaves like stopVoicePlay but sends onActivityPaused instead of onVoiceStop. The callback
     * fires even when nothing was playing. A player that has already finished is not released
     * here; the next startVoicePlay releases it.
     */
    public void stopVoicePlayOnActivityPaused() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {// 停止语音播放
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mVoicePlayListener != null) {
            mVoicePlayListener.onActivityPaused();
        }
    }

    /**
     * 停止语音播放
     */
    public void stopVoicePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {// 停止语音播放
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mVoicePlayListener != null) {
            mVoicePlayListener.onVoiceStop();
        }
    }

    /**
     * 判断是否正在播放
     */
    public boolean isPlaying() {
        // False when no player exists, for example after an error or a stop.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }
    /****************************************************************************************************************************************************/
    /*******************************************为语音播放提供的方法*********************************************/
    /****************************************************************************************************************************************************/

	/* *************************************************************************************************************************************************/
	/** 为录音提供的方法 **/
	/* *************************************************************************************************************************************************/
    public void startVoiceRecord(Context context) {
        // Becomes true only once the state is set to RECORD_ING and the dialog is about to open. A
        // failure before that point, such as in getUid, building the path or the VoiceRecorder
        // constructor, therefore leaves the state alone and only reports the error.
        boolean starting = false;
        try {
            String uuid = AppUtil.getUid();

            if (RECODE_STATE != RECORD_ING) {
                // Files are spread into two directory levels taken from the first four characters
                // of the uid. For uid "a1b2c3" the path is audioDir/a1/b2/a1b2c3.amr. A uid
                // shorter than four characters throws there and is reported through the generic
                // error branch.
                filePath = BaseApp.getInstance()
                        .getAudioDir()
                        .getAbsolutePath()
                        + File.separator

                        + uuid.substring(0, 2)
                        + File.separator
                        + uuid.substring(2, 4)
                        + File.separator
                        + uuid
                        + ".amr";
                mr = new VoiceRecorder(filePath);
                // 标记录音状态
                RECODE_STATE = RECORD_ING;
                starting = true;
                // The dialog is shown before the recorder starts, so a failing mr.start() reaches
                // resetFailedRecordStart with the dialog open, and that method dismisses it.
                showVoiceRecordDialog(context);
                // 开始录音
                mr.start();
                if (mVoiceRecordListener != null) {
                    mVoiceRecordListener.onVoiceRecordStart();
                }
                // 开启录音计时线程
                recordThread = new Thread(voiceRecordThread);
                recordThread.start();
                // 开始60秒倒计时
                if (mc == null) {
                    // The timer is created once, for 60000 ms with 1000 ms ticks, and reused. Each
                    // start() restarts the countdown from 60 s.
                    mc = new MyCount(MAX_TIME * 1000, 1000);
                }
                mc.start();
            }
        } catch (IOException e) {
            // An IOException is reported as a file-write failure and any other exception as
            // recording being unsupported. Both paths undo the start only once the state has been
            // set.
            if (starting) {
                resetFailedRecordStart();
            }
            if (mVoiceRecordListener != null) {
                mVoiceRecordListener.onVoiceRecordError("录音文件写入失败！");
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (starting) {
                resetFailedRecordStart();
            }
            if (mVoiceRecordListener != null) {
                mVoiceRecordListener.onVoiceRecordError("录音失败,手机可能不支持录音！");
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns the state to idle so the next startVoiceRecord is not refused, and closes the dialog
     * if it was opened.
     */
    private void resetFailedRecordStart() {
        RECODE_STATE = RECORD_NO;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 成功录音时调用
     */
    public void stopVoiceRecord(Context context) {
        // Stored for the automatic stop in imgHandler, which shows its toast with this field.
        // startVoiceRecord does not assign it.
        this.context = context;
        if (RECODE_STATE == RECORD_ING) {
            // 停止录音
            synchronized (VoiceManager.this) {
                RECODE_STATE = RECODE_ED;
            }
            // The dialog is known to exist here, because the RECORD_ING state is only set after
            // showVoiceRecordDialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                mr.stop();
                voiceValue = 0.0;
            } catch (Exception e) {
                e.printStackTrace();
                // A recording too short to hold audio also fails to stop; the check below
                // reports that one as too short.
                if (recodeTime >= MIX_TIME) {
                    if (mVoiceRecordListener != null) {
                        mVoiceRecordListener.onVoiceRecordError("录音失败！");
                    }
                    return;
                }
            }
            // 判断是否录音过短
            if (recodeTime < MIX_TIME) {
                showShortTimeWarnToast(context);
                if (mVoiceRecordListener != null) {
                    mVoiceRecordListener.onVoiceRecordFailedForShortTime();
                }
                RECODE_STATE = RECORD_NO;
            } else {
                // 录音完成，将录音信息交给回调处理
                if (mVoiceRecordListener != null) {
                    mVoiceRecordListener.onVoiceRecordCompletion(filePath, recodeTime);
                }
            }
        }
    }

    /**
     * 取消录音时调用
     */
    public void cancleVoiceRecord() {
        // Uses the same state switch and lock as stopVoiceRecord. The listener hears
        // onVoiceRecordCancle before the recorder is stopped, a stop failure is only printed, and
        // no file path is reported.
        if (RECODE_STATE == RECORD_ING) {
            synchronized (VoiceManager.this) {
                RECODE_STATE = RECODE_ED;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (mVoiceRecordListener != null) {
                mVoiceRecordListener.onVoiceRecordCancle();
            }
            try {
                mr.stop();
                voiceValue = 0.0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 录音计时线程，每200毫秒获取一次音量
     */
    private final Runnable voiceRecordThread = new Runnable() {
        @Override
        public void run() {
            // Runs on each new thread, so the count starts from zero for every recording.
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {
                // After 300 ticks of 0.2 s the limit is reached. From then on the loop keeps
                // posting message 0 without sleeping until the handler moves the state off
                // RECORD_ING. Repeated messages do nothing, because the handler checks the state
                // first.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    imgHandler.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        // Re-checked after the sleep so that a thread replaced during the sleep
                        // does not add time to the shared recodeTime of the newer recording.
                        if (Thread.currentThread() != recordThread) {
                            break;
                        }
                        recodeTime += 0.2;
                        synchronized (VoiceManager.this) {
                            // Checked under the lock so that sampling stops as soon as a stop path
                            // has changed the state.
                            if (RECODE_STATE == RECORD_ING) {
                                voiceValue = mr.getAmplitude();
                                imgHandler.sendEmptyMessage(1);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Created when the instance is built, so it handles messages on the thread that first
        // called getInstance. Message 0 is the automatic stop at MAX_TIME and message 1 is a
        // volume update.
        Handler imgHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Does the same as stopVoiceRecord, except that a failing mr.stop() always
                    // reports an error, even for a short recording, and break leaves the switch.
                    case 0:
                        // 自动停止录音
                        if (RECODE_STATE == RECORD_ING) {
                            // 停止录音
                            synchronized (VoiceManager.this) {
                                RECODE_STATE = RECODE_ED;
                            }
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                mr.stop();
                                voiceValue = 0.0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mVoiceRecordListener != null) {
                                    mVoiceRecordListener.onVoiceRecordError("录音失败！");
                                }
                                break;
                            }
                            // 判断是否录音过短
                            if (recodeTime < MIX_TIME) {
                                showShortTimeWarnToast(context);
                                if (mVoiceRecordListener != null) {
                                    mVoiceRecordListener.onVoiceRecordFailedForShortTime();
                                }
                                RECODE_STATE = RECORD_NO;
                            } else {
                                // 录音完成，将录音信息交给回调处理
                                if (mVoiceRecordListener != null) {
                                    mVoiceRecordListener.onVoiceRecordCompletion(filePath, recodeTime);
                                }
                            }

                        }

                        break;
                    case 1:
                        updateRecordDialogImage();
                        break;
                }
            }
        };

    };

    /**
     * 展示录音Dialog
     */
    private void showVoiceRecordDialog(Context context) {
        // A new dialog is made for each recording, and dialog_img and dialog_text are pointed at
        // its views. requestWindowFeature has to come before setContentView, because window
        // features cannot be requested once content has been added.
        dialog = new Dialog(context, R.style.VoiceRecordDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_voicerecord);
        dialog_img = (ImageView) dialog
                .findViewById(R.id.voicerecord_dialog_img);
        dialog_text = (TextView) dialog
                .findViewById(R.id.voicerecord_dialog_text);
        dialog.show();
    }

    /**
     * 录音时间太短时Toast显示
     */
    void showShortTimeWarnToast(Context context){
        // Builds a custom view: an icon above white 14 sp text, with 20 px padding, centred on the
        // screen over a background drawable.
        Toast toast = new Toast(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.voice_record_tooshort);
        TextView mTv = new TextView(context);
        mTv.setText("时间太短   录音失败");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);
        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);// 设置居中
        linearLayout.setBackgroundResource(R.drawable.voice_record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(100);
        toast.show();//最终效果类似一个对话框，只是里面可以装自定义的view
    }

    /**
     * 根据音量大小更新录音图片
     */
    private void updateRecordDialogImage() {
        // Chooses one of 14 images from fixed amplitude bands. For example, 900 falls between 800
        // and 1600 and shows image 04. A value exactly on a band edge, such as 400 or 800, matches
        // no branch and leaves the current image in place.
        if (voiceValue < 200.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_01);
        } else if (voiceValue > 200.0 && voiceValue < 400) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_02);
        } else if (voiceValue > 400.0 && voiceValue < 800) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_03);
        } else if (voiceValue > 800 && voiceValue < 1600) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_04);
        } else if (voiceValue > 1600 && voiceValue < 3200) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_05);
        } else if (voiceValue > 3200 && voiceValue < 5000) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_06);
        } else if (voiceValue > 5000 && voiceValue < 7000) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_07);
        } else if (voiceValue > 7000 && voiceValue < 10000.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_08);
        } else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_09);
        } else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_10);
        } else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_11);
        } else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_12);
        } else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_13);
        } else if (voiceValue > 28000.0) {
            dialog_img.setImageResource(R.drawable.voice_record_animate_14);
        }
    }

    /**
     * 计时器
     */
    class MyCount extends CountDownTimer {
        /**
         * Only drives the on-screen countdown. The recording itself is ended by the sampling
         * thread's recodeTime check, which is why onFinish is empty.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, by integer division. For example, 4800 ms gives 4, so the
            // warning text appears only for the last five seconds.
            int leftSecond = (int) (millisUntilFinished / 1000);
            if (leftSecond <= 5) {
                showLeftRecordTime(leftSecond);
            }
        }
    }

    private void showLeftRecordTime(int leftSecond){
        // With MAX_TIME 60 and 4 seconds left, this shows the 60 s limit followed by the 4 s
        // remaining.
        dialog_text.setText("限制录音" + MAX_TIME + "s，尚可录音" + leftSecond + "s");
    }
	/* *************************************************************************************************************************************************/
	/** 为录音提供的方法 **/
	/* *************************************************************************************************************************************************/

    /* *************************************************************************************************************************************************/
	/** 为监听回调提供的接口,以保证播放,停止时提供信息反馈 **/
	/* *************************************************************************************************************************************************/

    /**
     * 语音播放接口及其方法
     */
    public interface IVoicePlayListener {

        /**
         * Called after playback has started, before the completion listener is attached.
         */
        public void onVoicePlay();

        /**
         * Sent by stopVoicePlay whether or not audio was playing.
         */
        public void onVoiceStop();

        public void onVoicePlayCompletion();

        /**
         * Receives a fixed message when the file cannot be opened, prepared or started.
         */
        public void onVoicePlayError(String msg);

        // 界面响应反馈
        public void onActivityPaused();
    }

    /**
     * 语音录制的接口
     */
    public interface IVoiceRecordListener {

        /**
         * Sent after mr.start() has succeeded and before the sampling thread starts.
         */
        public void onVoiceRecordStart();

        public void onVoiceRecordCancle();

        public void onVoiceRecordError(String msg);

        /**
         * recordTime is in seconds and grows in steps of 0.2. filePath is the .amr path built in
         * startVoiceRecord.
         */
        public void onVoiceRecordCompletion(String filePath, float recordTime);

        /**
         * Sent after the too-short toast, once the state is back to idle.
         */
        public void onVoiceRecordFailedForShortTime();

    }
    /* *************************************************************************************************************************************************/
	/** 为监听回调提供的接口,以保证播放,停止时提供信息反馈 **/
    /* *************************************************************************************************************************************************/

    public IVoicePlayListener getmVoicePlayListener() {
        return mVoicePlayListener;
    }

    /**
     * Only one play listener is kept, and setting a new one replaces the old one. Every call site
     * checks for null, so null turns callbacks off.
     */
    public void setmVoicePlayListener(IVoicePlayListener mVoicePlayListener) {
        this.mVoicePlayListener = mVoicePlayListener;
    }

    public IVoiceRecordListener getmVoiceRecordListener() {
        return mVoiceRecordListener;
    }

    /**
     * Only one record listener is kept, and setting a new one replaces the old one. Every call
     * site checks for null, so null turns callbacks off.
     */
    public void setmVoiceRecordListener(IVoiceRecordListener mVoiceRecordListener) {
        this.mVoiceRecordListener = mVoiceRecordListener;
    }

}
