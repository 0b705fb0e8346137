package com.cydelin.android.inspectshop.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import java.nio.ByteBuffer;

import vstc2.nativecaller.NativeCaller;

/**
 * Receives the camera library's callbacks: once created it registers itself with the library,
 * which then calls its methods from its own threads. Each callback goes on to the screen that
 * registered for it: the connection's messages to the IpcamClientInterface, the stream's to the
 * PlayInterface. With no screen registered a callback is dropped.
 */
public class BridgeService extends Service {

    /** BSMsgNotifyData's type for the connection's state; its param is one of the STATUS values. */
    public static final int MSG_CONNECTION_STATUS = 0;
    public static final int STATUS_CONNECTING = 0, STATUS_CONNECTED = 1, STATUS_FAILED = 2;

    private static IpcamClientInterface ipcamClientInterface;
    private static PlayInterface playInterface;

    /** The connection's messages: state, snapshots, camera status and user parameters. */
    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] imgBuf, int len);

        void CameraStatus(String did, int status);

        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
                String user3, String pwd3);
    }

    /** The stream's messages: pictures (h264Data 1: decoded RGB565 pixels, else a JPEG), sound and the camera's settings. */
    public interface PlayInterface {
        void callBaceVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

        void callBackAudioData(byte[] pcm, int len);

        void callBackH264Data(byte[] h264, int type, int size);

        void callBackMessageNotify(String did, int msgType, int param);

        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
                int saturation, int flip);
    }

    /**
     * The picture of a video callback: h264Data 1 carries decoded RGB565 pixels, width x height,
     * anything else a JPEG of len bytes; null when the data holds no whole picture.
     */
    public static Bitmap picture(byte[] data, int len, int h264Data, int width, int height) {
        if (h264Data != 1) {
            return BitmapFactory.decodeByteArray(data, 0, len);
        }
        if (width <= 0 || height <= 0 || len < width * height * 2) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 2));
        return bitmap;
    }

    public static void setIpcamClientInterface(IpcamClientInterface client) {
        ipcamClientInterface = client;
    }

    public static void setPlayInterface(PlayInterface play) {
        playInterface = play;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NativeCaller.PPPPSetCallbackContext(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ---- called by the camera library ----

    public void PPPPMsgNotify(String did, int type, int param) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) client.BSMsgNotifyData(did, type, param);
    }

    public void SnapshotNotify(String did, byte[] imgBuf, int len) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) client.BSSnapshotNotify(did, imgBuf, len);
    }

    public void CameraStatusNotify(String did, int status) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) client.CameraStatus(did, status);
    }

    public void UserParamsNotify(String did, String user1, String pwd1, String user2, String pwd2, String user3,
            String pwd3) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) client.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
    }

    public void VideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
        PlayInterface play = playInterface;
        if (play != null) play.callBaceVideoData(videobuf, h264Data, len, width, height);
    }

    public void AudioData(byte[] pcm, int len) {
        PlayInterface play = playInterface;
        if (play != null) play.callBackAudioData(pcm, len);
    }

    public void H264Data(byte[] h264, int type, int size) {
        PlayInterface play = playInterface;
        if (play != null) play.callBackH264Data(h264, type, size);
    }

    public void MessageNotify(String did, int msgType, int param) {
        PlayInterface play = playInterface;
        if (play != null) play.callBackMessageNotify(did, msgType, param);
    }

    public void CameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
            int saturation, int flip) {
        PlayInterface play = playInterface;
        if (play != null) play.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip);
    }
}
