/*
 * Keeps the app's stored location current by asking the Baidu location SDK for a fix on a fixed
 * period. onCreate configures the LocationClient and starts a Timer whose task, on the timer
 * thread, posts an empty message to PoiHandler; the handler calls startLocation on the thread it
 * was created on. Each result reaches PoiLocationListener, which stops the client and saves
 * latitude and longitude to GGApplication, so the client runs only from a tick until its fix.
 * onDestroy cancels the timer and stops the client.
 */
package com.cydelin.android.scanstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.cydelin.android.wg.GGApplication;

import java.util.Timer;
import java.util.TimerTask;

public class PoiService extends Service {
	private final Handler handler = new Handler();

	private Timer timer;

	private LocationClient locationClient = null;
	private BDLocationListener locationListener = new PoiLocationListener(this);
	/**
	 * Built while the service is constructed, so its messages run on the thread that created the
	 * service rather than on the timer thread.
	 */
	Handler messageHandler = new PoiHandler(this);

	/**
	 * Written only by the listener; stays null until the first non-null fix arrives.
	 */
	BDLocation lastLocation;

	/**
	 * 初始化定位客户端
	 */
	private void initLocationClient() {
		locationClient = new LocationClient(this.getApplicationContext());
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式 --->
																// 高精度
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		// 设置locationClientOption
		locationClient.setLocOption(option);
		// 注册LocationListener监听器
		locationClient.registerLocationListener(locationListener);

	}

	/**
	 * 启动定位
	 */
	final void startLocation() {
		// Guards calls made before initLocationClient has run; after onCreate the client is never
		// null.
		if (locationClient != null) {
			if (!locationClient.isStarted()) {
				locationClient.start();
			}
			// Asked on every tick, whether the client was just started or was already running.
			locationClient.requestLocation();
		}
	}

	/**
	 * 停止定位
	 */
	final void stopLocation() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// ignored here, so a null one does no harm.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		initLocationClient();

		timer = new Timer();
		// First tick after 10 ms, then every interval seconds, e.g. an interval of 30 gives a
		// period of 30000 ms; java.util.Timer rejects a period that is zero or negative with
		// IllegalArgumentException.
		timer.schedule(new PoiTimerTask(this), 10,
				GGApplication.getInstance().getLocationInterval() * 1000);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer first ends further ticks before the client is stopped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stopLocation();
		super.onDestroy();
	}

	/** Each tick of the timer asks for a fix, on the main thread (through the handler). */
	static class PoiTimerTask extends TimerTask {
		private final PoiService service;

		PoiTimerTask(PoiService service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.messageHandler.sendEmptyMessage(0);
		}
	}

	static class PoiHandler extends Handler {
		private final PoiService service;

		PoiHandler(PoiService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			service.startLocation();
		}
	}

	/** Keeps the fix as the app's location, as the program's location code does, until the next tick. */
	static class PoiLocationListener implements BDLocationListener {
		private final PoiService service;

		PoiLocationListener(PoiService service) {
			this.service = service;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopped on every result, even a null one, so the client is idle until the next tick
			// starts it again.
			service.stopLocation();
			if (location != null) {
				service.lastLocation = location;
				// Coordinates are saved as decimal text, e.g. latitude 31.23 becomes "31.23".
				GGApplication.getInstance().saveLocation(String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()));
			}
		}
	}
}
