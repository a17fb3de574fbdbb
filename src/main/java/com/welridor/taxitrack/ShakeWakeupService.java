/*
 * Keeps an accelerometer listener registered from onCreate until onDestroy and calls
 * I.getProgramActivity().wakeDevice() whenever a reading's total acceleration exceeds the
 * threshold. It is a started service only, since onBind returns null.
 */
package com.welridor.taxitrack;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Listens to the accelerometer while it runs; a shake wakes the device through I.wakeDevice().
 */
public class ShakeWakeupService extends Service implements SensorEventListener {

	// Acceleration, in multiples of gravity, that counts as a shake.
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;

	private SensorManager sensorManager;

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it kills it, so listening
		// resumes.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onSensorChanged(SensorEvent event) {
		// Dividing by gravity gives g units; the magnitude includes gravity itself, so a phone at
		// rest reads about 1 g, for example (0, 0, 9.81) gives 1.0, below 2.5.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) > SHAKE_THRESHOLD_GRAVITY) {
			// Every reading over the threshold makes this call, so one shake can make it several
			// times.
			I.getProgramActivity().wakeDevice();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
