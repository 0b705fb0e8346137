/*
 * onResume registers for the default accelerometer and onPause unregisters. Between the two calls,
 * onSensorChanged checks each reading, and when one counts as a shake it records the time and
 * calls the listener, if one is set. A device without an accelerometer registers nothing and never
 * reports a shake.
 */
package com.cydelin.android.meet;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells a listener when the phone is shaken: the accelerometer reading, gravity included, goes
 * past SHAKE_THRESHOLD, at most once per SHAKE_INTERVAL. Listens between onResume and onPause.
 */
public class ShakeUtils implements SensorEventListener {

	/** m/s², about 1.7 g. */
	private static final float SHAKE_THRESHOLD = 17f;

	private static final long SHAKE_INTERVAL = 1000;

	private final SensorManager mSensorManager;

	private OnShakeListener mOnShakeListener;

	private long mLastShakeTime;

	public ShakeUtils(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener onShakeListener) {
		mOnShakeListener = onShakeListener;
	}

	public void onResume() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void onPause() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The size of the acceleration vector. At rest it is about 9.8, from gravity alone.
		// Readings of 10, 10 and 10 give about 17.3, which counts as a shake.
		double force = Math.sqrt(x * x + y * y + z * z);
		long now = System.currentTimeMillis();
		// mLastShakeTime starts at 0, so the first strong reading counts; later strong readings
		// within 1000 ms of it are ignored.
		if (force > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL) {
			mLastShakeTime = now;
			if (mOnShakeListener != null) {
				mOnShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
