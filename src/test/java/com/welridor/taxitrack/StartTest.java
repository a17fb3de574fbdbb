/*
 * Covers what the main screen does right after launch: an unregistered phone gets the map and a
 * registration screen, and a registered one gets a splash that a touch closes. Search and chat are
 * refused without a server link, and a shake-watching service takes a wake lock when the phone is
 * shaken. Registration and chat history are seeded in shared preferences before launch, since the
 * screen reads them as it starts.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void unregisteredStartShowsTheMapAndOpensRegistration() {
		I activity = Device.launch().get();
		assertEquals("Move the map", I.popupmsg1.getText().toString());
		assertEquals("Search", I.btnSearch.getText().toString());
		assertEquals("Not registered", I.txtStatus.getText().toString());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void registeredStartShowsTheSplashThatATouchCloses() {
		Device.registered();
		I activity = Device.launch().get();
		assertEquals("", I.txtStatus.getText().toString());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());

		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, next).setup().get();
		logo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(logo.isFinishing());
	}

	@Test
	public void searchWithoutTheServerIsRefused() {
		Device.registered();
		Device.launch();
		I.btnSearch.performClick();
		// Without a link the pickup point is not fixed either.
		assertEquals("Not connected to the server", ShadowToast.getTextOfLatestToast());
		assertFalse(I.hasSelectedPickUpPoint);
	}

	@Test
	public void chatWithoutTheServerIsNotSent() {
		Device.registered();
		// One trip is saved to the history as a JSON array, so the chat list has an entry to
		// select.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putString("History", "[{\"TelePhoneIMEI\":\"111\",\"PlateNo\":\"ABC-1000\"}]").commit();
		Device.launch();
		shadowOf(I.listViewChat).performItemClick(0);
		I.VChat.setText("Hello");
		I.btnSendChat.performClick();
		assertEquals("No connection to the server: message not sent", ShadowToast.getTextOfLatestToast());
		assertEquals("Hello", I.VChat.getText().toString());
	}

	@Test
	public void aShakeWakesTheDevice() {
		I activity = Device.launch().get();
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(ShakeWakeupService.class.getName(), start.getComponent().getClassName());

		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The host has no sensors, so an accelerometer is added before the service is created and
		// started.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Robolectric.buildService(ShakeWakeupService.class, start).create().startCommand(0, 1);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH }).build());
		// At rest the reading is gravity alone, 1 g, so the latest wake lock is still the one
		// tagged GPS:LOCK and no shake was seen.
		assertEquals("GPS:LOCK", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 30, 20, SensorManager.GRAVITY_EARTH }).build());
		// The magnitude is now sqrt(30² + 20² + 9.81²) ≈ 37.4 m/s², near 3.8 g, which counts as a
		// shake and takes a new held lock tagged TAG.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		assertEquals("TAG", shadowOf(wakeLock).getTag());
	}
}
