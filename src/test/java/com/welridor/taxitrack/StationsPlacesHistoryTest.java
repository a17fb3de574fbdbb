/*
 * Exercises fuel stations, places, trip history with chat, the back button and state kept across a
 * restart, using the server link from the base class: receive() supplies server lines and
 * server.got() waits for lines the app sent. Lines are underscore-separated fields behind a &&
 * code. The last test lets onDestroy reach its process exit under a security manager that turns
 * the exit into an exception, then relaunches to read back what was saved.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Fuel stations, places, trip history and chat, the back button and kept settings. */
@RunWith(RobolectricTestRunner.class)
public class StationsPlacesHistoryTest extends OnTheLink {
	/**
	 * latestPOI ends up as 5, the number after the code; the name, phone and site fields fill the
	 * place panel.
	 */
	static final String HOTEL = "&&41_5__1_Hotel Grande_Sea view_37.98_23.74_2101234567_desk@grande.example_www.grande-hotel.gr_4_0_";

	static void askForFuel(int button) {
		I.myGasButton.performClick();
		// The first dialog is confirmed, then the given button on the second decides: positive
		// asks for stations, negative clears them.
		Device.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Device.press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	@Test
	public void stationsAreDrawnTheCheapestMarkedAndOneOpensItsPanel() throws Exception {
		connected();
		askForFuel(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
		Device.waitFor(() -> server.got("&&10_" + Device.PHONE + "_1_0_" + I.centerLatitude));

		receive("&&20_Station A_37.98_23.74_BP_Main Street 1_1_1.789_17-12-2026_");
		receive("&&20_Station B_37.97_23.73_SHELL_Harbour Road 2_1_1.659_17-12-2026_");
		// The map is refitted to show the stations, so waiting for that means both lines were
		// handled.
		Device.waitFor(() -> I.OSMmap.getBoundingBox().contains(new org.osmdroid.util.GeoPoint(37.98, 23.74)));
		assertEquals(1.659, I.minFuelPrice, 0);
		DrawnOn frame = DrawnOn.map();
		assertTrue(frame.texts.containsAll(java.util.Arrays.asList("1.789", "1.659")));
		// Price boxes are drawn in station order, yellow for the dearer first station and green
		// for the cheapest.
		assertEquals(java.util.Arrays.asList(0xFFFF00, 0x00FF00), frame.rectColors);
		assertTrue(frame.bitmaps.stream().anyMatch(b -> shadowOf(b).getCreatedFromBitmap() == I.gasIcon4));
		assertTrue(frame.bitmaps.stream().anyMatch(b -> shadowOf(b).getCreatedFromBitmap() == I.gasIcon6));

		Device.tap(I.OSMmap, Device.onMap(37.98, 23.74));
		assertEquals(View.VISIBLE, I.gasinfo.getVisibility());
		assertEquals("Station A", I.txtGasName.getText().toString());
		assertEquals("BP", I.txtGasFirm.getText().toString());
		assertEquals("1.789", I.txtGasPrice.getText().toString());

		askForFuel(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(I.gasColl.isEmpty());
	}

	@Test
	public void placesAreAddedUpdatedClearedAndOneOpensItsPanel() throws Exception {
		connected();
		receive(HOTEL);
		Device.waitFor(() -> I.placeColl.size() == 1);
		assertEquals(5, I.latestPOI);
		I.center_and_zoom(37.97, 23.73, 14);

		Device.tap(I.OSMmap, Device.onMap(37.98, 23.74));
		assertEquals(View.VISIBLE, I.advertisement.getVisibility());
		assertEquals("Hotel Grande", I.txtPlaceName.getText().toString());
		assertEquals("2101234567", I.txtPlacePhone.getText().toString());
		assertEquals("www.grande-hotel.gr", I.txtPlaceSite.getText().toString());
		assertEquals(1, I.txtPlaceSite.getUrls().length);
		assertTrue(DrawnOn.map().texts.contains("Hotel Grande"));

		// Same number 5 with a new name: the first entry takes that name, so the line updates the
		// place rather than adding one; 0 with -1 then clears all places.
		receive(HOTEL.replace("_5__1_Hotel Grande_", "_5_0_1_Grande Palace_"));
		Device.waitFor(() -> I.placeColl.get(0).Name.equals("Grande Palace"));
		receive("&&41_0_-1_");
		Device.waitFor(() -> I.placeColl.isEmpty());
	}

	@Test
	public void aTripEntersTheHistoryWhereAChatLineIsSentAndBackHidesIt() throws Exception {
		connected();
		receive("&&28_111_Nikos_ABC-1000_");
		// A trip line adds one history entry, starts boarding and is saved to preferences at once.
		Device.waitFor(() -> I.historyColl.size() == 1 && I.boarding);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
				.getString("History", "").contains("ABC-1000"));

		Device.fixAt(37.98, 23.74);
		// Tapping the own position opens pie menu C, whose entry 1 of 2 shows the chat panel with
		// history rows ending in four spaces and the plate.
		Device.tap(I.OSMmap, Device.onMap(37.98, 23.74));
		Device.choose(I.pieMenuC, 1, 2);
		assertEquals(View.VISIBLE, I.msg_layout.getVisibility());
		assertTrue(I.listViewChat.getAdapter().getItem(0).toString().endsWith("    ABC-1000"));

		I.btnSendChat.performClick();
		assertEquals("Choose a trip from the history first", ShadowToast.getTextOfLatestToast());
		shadowOf(I.listViewChat).performItemClick(0);
		I.btnSendChat.performClick();
		assertEquals("Type a message first", ShadowToast.getTextOfLatestToast());
		I.VChat.setText("I left my umbrella");
		I.btnSendChat.performClick();
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		Device.waitFor(() -> server.got("&&08_" + Device.PHONE + "_111_I left my umbrella_"));

		// Back closes the chat panel first, then warns, and only the third press finishes the
		// activity.
		I.ProgramAct.onBackPressed();
		assertEquals(View.INVISIBLE, I.msg_layout.getVisibility());
		I.ProgramAct.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		I.ProgramAct.onBackPressed();
		assertTrue(I.ProgramAct.isFinishing());
	}

	@Test
	public void placesSettingsAndColoursKeptOnDestroyAreReadOnCreate() throws Exception {
		ActivityController<I> controller = connected();
		receive(HOTEL);
		Device.waitFor(() -> I.placeColl.size() == 1);
		I.listColorTaxis.add("111");
		I.zoomInButton.performClick();
		int zoom = I.zoomL;

		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check is let through so the test can keep running and put the
			// old manager back.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// onDestroy reaches System.exit, which this manager turns into an exception; the fail
			// line runs only if no exit comes.
			controller.pause().stop().destroy();
			fail("onDestroy ends the process");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}

		// The static state is wiped, so the values checked below must come from what was saved on
		// destroy.
		I.placeColl.clear();
		I.listColorTaxis.clear();
		I.zoomL = 1;
		Device.launch();
		assertEquals("Hotel Grande", I.placeColl.get(0).Name);
		assertEquals("111", I.listColorTaxis.get(0));
		assertEquals(zoom, I.zoomL);
	}
}
