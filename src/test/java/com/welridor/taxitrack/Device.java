package com.welridor.taxitrack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What a phone gives the app: its permissions, a SIM, a screen that gets touched. */
final class Device {
	static final String PHONE = "306912345678";

	private Device() {
	}

	/** Saves the registration that a finished SMS round would have saved. */
	static void registered() {
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putString("MyPhoneNumber", PHONE).putBoolean("Registered", true).commit();
	}

	/** Launches I as the launcher does, on a phone with a Greek SIM, then gives it the focus. */
	static ActivityController<I> launch() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
				Manifest.permission.RECEIVE_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gr");
		I.Registered = false;
		ActivityController<I> controller = Robolectric.buildActivity(I.class).setup();
		ShadowLooper.idleMainLooper();
		controller.windowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Runs the main looper until the condition holds, while other threads work. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/** A finger put down and lifted at the point of the view. */
	static void tap(View view, Point at) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Taps entry index of the count in a pie menu: the first wedge is at the top, the others clockwise. */
	static void choose(RadialMenuWidget menu, int index, int count) {
		double angle = Math.toRadians(-90 + index * 360.0 / count);
		float radius = 80 * menu.getResources().getDisplayMetrics().density;
		tap(menu, new Point(I.m_width / 2 + (int) (Math.cos(angle) * radius),
				I.m_height / 2 + (int) (Math.sin(angle) * radius)));
	}

	/** Presses a button of a dialog. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A GPS fix, 20 m accurate, as the location service hands it over. */
	static void fixAt(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(20);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	/** Where a place on the map is on the screen. */
	static Point onMap(double lat, double lon) {
		Point point = new Point();
		I.OSMmap.getProjection().toPixels(new org.osmdroid.util.GeoPoint(lat, lon), point);
		return point;
	}
}
