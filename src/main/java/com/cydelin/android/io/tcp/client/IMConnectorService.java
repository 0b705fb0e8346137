/*
 * Keeps an IM connection running in the background as a started service. Creation takes a partial
 * wake lock so the CPU keeps running. Each start command either stops the service (for
 * ACTION_STOP) or opens the shared ImConnection when the application reports a login. Destruction
 * disconnects and releases the lock. START_STICKY lets the system restart the service with a null
 * intent, which is handled as a connect request; binding is not offered.
 */
package com.cydelin.android.io.tcp.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.cydelin.android.wg.GGApplication;

public class IMConnectorService extends Service {
    ImConnection connection;
    private PowerManager.WakeLock wakeLock;

    /**
     * Creates and acquires the lock only while the field is null, so repeated onCreate calls never
     * stack locks; the tag is the class's canonical name.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                    .getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Releases only a lock still held and clears the field, so a later acquire builds a fresh
     * lock.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * When not logged in this does nothing and leaves connection as it was.
     */
    public void connect() {
        if (GGApplication.getInstance().isLogin()) {
            connection = ImConnection.getInstance(GGApplication.getInstance());
            connection.connect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through
        // startService.
        return null;
    }

    /**
     * 在service创建的时候执行的方法
     */
    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();
    }

    /**
     * 服务被销毁的方法
     */
    @Override
    public void onDestroy() {
        // connection is set only by connect(), so it stays null if no logged-in start ever
        // happened.
        if (connection != null)
            connection.disconnect();
        releaseWakeLock();
    }

    /**
     * 在service执行startService的时候执行的方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service, and it still leads
        // to connect().
        if (intent != null) {
            if (ACTION_STOP.equals(intent.getAction())) {
                // stopSelf leads to onDestroy, which disconnects and releases the wake lock.
                stopSelf();
            } else {
                connect();
            }
        } else {
            connect();
        }
        return START_STICKY;
    }

    /**
     * 动作停止
     */
    public static final String ACTION_STOP = "com.cydelin.android.io.tcp.client.IMConnectorService.action.stop";
}
