/*
 * Each test starts from connected(), which launches a registered phone linked to the shared
 * FakeDispatch. It then sends lines through receive and checks what the app sent back, its fields,
 * its dialogs and its notifications. receive clears I.hasPortCommunication and waits for it to be
 * set again, so every check runs after the app has handled the line.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The link to the dispatch server and the notices that come over it. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest extends OnTheLink {
	/**
	 * Polls until the newest notification carries exactly this text.
	 */
	static void notified(String text) throws Exception {
		Device.waitFor(() -> text.equals(lastNotificationText()));
	}

	@Test
	public void theLinkComesUpAndAsksForSetupLockAndPlaces() throws Exception {
		connected();
		// Each prefix pairs a command number with the registered phone number.
		assertTrue(server.got("&&04_" + Device.PHONE + "_"));
		assertTrue(server.got("&&15_" + Device.PHONE + "_"));
		assertTrue(server.got("&&40_" + Device.PHONE + "_-1_"));
		Device.waitFor(() -> R.drawable.server1
				== shadowOf(((BitmapDrawable) I.imgServer.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void aLinkTheServerClosesIsDroppedAndMadeAgain() throws Exception {
		connected();
		// The server closes the first accepted socket; the test passes once a second client
		// connects and I.connected is back at 2.
		server.clients.get(0).close();
		Device.waitFor(() -> server.clients.size() == 2 && I.connected == 2);
	}

	@Test
	public void myPositionIsSentWhenRegisteredAndLinked() throws Exception {
		connected();
		I.myLatitude = 37.98;
		I.myLongitude = 23.74;
		I.sendMyPosition();
		// utc yields 1=dd-MM-yyyy_2=HH:mm:ss, so substring(2, 12) keeps only the ten characters of
		// day, month and year.
		String date = utc(System.currentTimeMillis()).substring(2, 12);
		Device.waitFor(() -> server.got("&&01_" + Device.PHONE + "_" + date));
		assertTrue(server.line("&&01_").endsWith("_1_37.98_23.74_0_"));
	}

	@Test
	public void lockStateAndLockNoticesSetTheStatus() throws Exception {
		connected();
		receive("&&35_1_");
		Device.waitFor(() -> I.Lock && I.txtStatus.getText().toString().equals("Locked"));

		receive("&&81_UNLOCK_");
		notified("Your phone is unlocked by the dispatcher");
		assertFalse(I.Lock);
		assertEquals("", I.txtStatus.getText().toString());

		receive("&&81_LOCK_");
		notified("Your phone is locked by the dispatcher");
		assertTrue(I.Lock);
		assertEquals("Locked", I.txtStatus.getText().toString());
	}

	@Test
	public void theServerHasTheSettingsSaved() throws Exception {
		connected();
		// The zoom click changes I.zoomL; after &&14_ the test waits for the saved zoomL
		// preference to match it.
		I.zoomInButton.performClick();
		receive("&&14_");
		Device.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
				.getInt("zoomL", 0) == I.zoomL);
	}

	@Test
	public void messagesShowADialogAndANotification() throws Exception {
		connected();
		receive("&&81_MESSAGE_Storm ahead_");
		notified("Storm ahead");
		assertEquals("Storm ahead", messageOf(ShadowAlertDialog.getLatestAlertDialog()));

		receive("&&82_driver_Two minutes_");
		notified("Two minutes");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Two minutes", messageOf(dialog));
		assertEquals("Message from the driver", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void aResetReturnsToTheSearchScreen() throws Exception {
		connected();
		// Choosing a pickup point turns the button text into Change pickup, and &&29_ must undo
		// both that and the selected flag.
		I.btnSearch.performClick();
		assertTrue(I.hasSelectedPickUpPoint);
		assertEquals("Change pickup", I.btnSearch.getText().toString());

		receive("&&29_");
		Device.waitFor(() -> I.btnSearch.getText().toString().equals("Search"));
		assertFalse(I.hasSelectedPickUpPoint);
		assertEquals("Move the map", I.popupmsg1.getText().toString());
	}

	@Test
	public void taxisSilentForOverTwoMinutesTurnOffline() throws Exception {
		connected();
		I.btnSearch.performClick();
		long now = System.currentTimeMillis();
		receive("&&17_111_Nikos_ABC-1000_");
		receive("&&17_222_Maria_XYZ-2000_");
		// Taxi 111 last reported 180 s ago and taxi 222 just now; both start at State 1, and after
		// 30 s of main-looper time only 111 has dropped to 0.
		receive("&&11_111_" + utc(now - 180000) + "_8=37.97_9=23.73_30=1_");
		receive("&&11_222_" + utc(now) + "_8=37.98_9=23.74_30=1_");
		Device.waitFor(() -> I.systemColl.get(1).State == 1);
		assertEquals(1, I.systemColl.get(0).State);

		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(0, I.systemColl.get(0).State);
		assertEquals(1, I.systemColl.get(1).State);
	}

	static String messageOf(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static String lastNotificationText() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The newest notification is read under I.notification_id - 1; while none has been posted
		// this gives null, and notified keeps polling.
		Notification notification = shadowOf(manager).getNotification(I.notification_id - 1);
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
