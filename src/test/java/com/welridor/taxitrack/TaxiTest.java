/*
 * Plays out the passenger side over the fake server link: a search from the map centre, two taxis
 * introduced and positioned, a call to the free one and the server's answer, plus locking, colour
 * marks and messages. Position lines carry the taxi id, a UTC time and numbered fields, 8=
 * latitude, 9= longitude and 30= the free flag. The helpers build on each other, and each search
 * reconnects, so calling twice in one test repeats the whole search.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Searching, requesting, marking and messaging taxis. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest extends OnTheLink {
	static final String FREE = "&&11_111_%s_8=37.98_9=23.74_30=1_";

	/** A search from the map centre that two taxis answer, one of them free. */
	static void searchWithTaxis() throws Exception {
		connected();
		// cleared first, so the wait is for the reset that &&29 posts, not for the start state
		I.is_search_visible = false;
		receive("&&29_");
		Device.waitFor(() -> I.is_search_visible);
		I.btnSearch.performClick();
		// The search line carries the selected pickup coordinates.
		Device.waitFor(() -> server.got("&&07_" + Device.PHONE + "_" + I.selLatitude + "_" + I.selLongitude + "_"));
		assertEquals("Searching for taxis", I.popupmsg3.getText().toString());
		long now = System.currentTimeMillis();
		// These lines introduce the two taxis by id and plate before any position arrives.
		receive("&&17_111_Nikos_ABC-1000_");
		receive("&&17_222_Maria_XYZ-2000_");
		receive(String.format(FREE, utc(now)));
		receive("&&11_222_" + utc(now) + "_8=37.97_9=23.73_30=0_");
		// Only taxi 111 has 30=1, so the free count is 1.
		Device.waitFor(() -> I.popupmsg4.getText().toString().equals("Free taxis: 1"));
	}

	static void tapFreeTaxi() {
		Device.tap(I.OSMmap, Device.onMap(37.98, 23.74));
		// The free taxi sits at 37.98, 23.74, and tapping it must open pie menu A.
		assertSame(I.pieMenuA, I.MenuLayout.getChildAt(0));
	}

	/** Taps the free taxi and calls it; the server answers with the given code. */
	static void callFreeTaxi(String answer) throws Exception {
		searchWithTaxis();
		tapFreeTaxi();
		Device.choose(I.pieMenuA, 0, 3);
		Device.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Device.waitFor(() -> server.got("&&25_" + Device.PHONE + "_111_"));
		assertEquals(View.VISIBLE, I.waitanswer.getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two seconds in, the countdown shown while waiting must have dropped below 29.
		assertTrue(Integer.parseInt(I.popupcount.getText().toString()) < 29);
		// The answer code is 1 for accepted, 0 for taken and 2 for cancelled, as the tests below
		// show.
		receive("&&36_" + Device.PHONE + "_" + answer + "_");
		Device.waitFor(() -> I.waitanswer.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void searchDrawsTheTaxisAndFitsTheMapThenChangesThePickup() throws Exception {
		searchWithTaxis();
		assertEquals("Taxis near the pickup point", I.popupmsg3.getText().toString());
		assertEquals(2, I.systemColl.size());
		assertEquals("ABC-1000", I.systemColl.get(0).PlateNo);
		// The map zoomed in past 6 to fit the taxis around the pickup point.
		assertTrue(I.zoomL > 6);
		assertTrue(I.OSMmap.getBoundingBox().contains(new org.osmdroid.util.GeoPoint(37.98, 23.74)));
		DrawnOn frame = DrawnOn.map();
		assertTrue(frame.texts.containsAll(java.util.Arrays.asList("1", "2")));
		assertTrue(frame.bitmaps.contains(I.systemIcon));

		// A second press cancels the search and resets the button, the pickup point and the taxi
		// list.
		I.btnSearch.performClick();
		assertEquals("Search", I.btnSearch.getText().toString());
		assertFalse(I.hasSelectedPickUpPoint);
		assertTrue(I.systemColl.isEmpty());
		assertEquals("Press Search", I.popupmsg3.getText().toString());
	}

	@Test
	public void aPositionWithoutItsLatitudeLeavesTheSearchAndTheOtherTaxisDrawn() throws Exception {
		searchWithTaxis();
		long now = System.currentTimeMillis();
		receive(String.format(FREE, utc(now)));
		// Without 8= this line is dropped, yet the next is still read: taxi 111 keeps two
		// positions, one from the search and one from the line above, and 222 reaches two.
		receive("&&11_111_" + utc(now) + "_9=23.74_30=1_");
		receive("&&11_222_" + utc(now) + "_8=37.97_9=23.73_30=0_");
		Device.waitFor(() -> I.systemColl.get(1).V_points.size() == 2);
		assertEquals(2, I.systemColl.get(0).V_points.size());
		assertTrue(DrawnOn.map().texts.contains("2"));
	}

	@Test
	public void searchIsRefusedWhenLocked() throws Exception {
		connected();
		receive("&&35_1_");
		Device.waitFor(() -> I.Lock);
		I.btnSearch.performClick();
		assertEquals("Your phone is locked by the dispatcher", ShadowToast.getTextOfLatestToast());
		receive("&&35_0_");
	}

	@Test
	public void anAcceptedCallShowsTheComingTaxi() throws Exception {
		callFreeTaxi("1");
		assertTrue(I.accepted_call);
		assertEquals(View.VISIBLE, I.taxicoming.getVisibility());
		assertEquals(View.INVISIBLE, I.header.getVisibility());
		assertEquals("Your taxi is coming, plate : ABC-1000", I.taximsg2.getText().toString());
		// While the taxi is coming, back only shows a toast and does not leave.
		I.ProgramAct.onBackPressed();
		assertEquals("A taxi is on its way to you", ShadowToast.getTextOfLatestToast());
		assertFalse(I.ProgramAct.isFinishing());

		// A position equal to the pickup point triggers the arrival toast.
		receive("&&11_111_" + utc(System.currentTimeMillis()) + "_8=" + I.selLatitude + "_9="
				+ I.selLongitude + "_30=0_");
		Device.waitFor(() -> "Your taxi is at the pickup point".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("ABC-1000", I.systemColl.get(0).PlateNo);
	}

	@Test
	public void aTakenOrCancelledCallAsksForAnotherTaxi() throws Exception {
		callFreeTaxi("0");
		assertFalse(I.accepted_call);
		assertEquals("That taxi has been taken", I.popupmsg1.getText().toString());
		assertEquals(View.INVISIBLE, I.taxicoming.getVisibility());

		callFreeTaxi("2");
		assertFalse(I.accepted_call);
		assertEquals("Your call has been cancelled", I.popupmsg1.getText().toString());
	}

	@Test
	public void noCallIsSentFromMoreThanThreeKilometresAway() throws Exception {
		searchWithTaxis();
		// About 2.66 degrees of latitude, near 300 km, from the pickup point, far past the 3 km
		// limit, so the call is refused before anything is sent.
		Device.fixAt(40.64, 22.94);
		int sent = server.received.size();
		tapFreeTaxi();
		Device.choose(I.pieMenuA, 0, 3);
		Device.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("You are more than 3 km from the pickup point", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, I.waitanswer.getVisibility());
		assertEquals(sent, server.received.size());
	}

	@Test
	public void theColourMarkTogglesAndIsKeptInTheList() throws Exception {
		searchWithTaxis();
		tapFreeTaxi();
		// Entry 1 toggles the colour mark and keeps the taxi id in listColorTaxis, which the
		// restart test shows is saved.
		Device.choose(I.pieMenuA, 1, 3);
		assertTrue(I.systemColl.get(0).Colored);
		assertTrue(I.listColorTaxis.contains("111"));

		tapFreeTaxi();
		Device.choose(I.pieMenuA, 1, 3);
		assertFalse(I.systemColl.get(0).Colored);
		assertFalse(I.listColorTaxis.contains("111"));
	}

	@Test
	public void theTaxiIsMessagedOnlyAfterItAcceptedAndNotWithEmptyText() throws Exception {
		searchWithTaxis();
		tapFreeTaxi();
		Device.choose(I.pieMenuA, 2, 3);
		assertEquals("You can message a taxi once it has accepted your call", ShadowToast.getTextOfLatestToast());

		callFreeTaxi("1");
		// After acceptance only the called taxi is listed, and a new position line gives it a
		// point to tap.
		receive(String.format(FREE, utc(System.currentTimeMillis())));
		Device.waitFor(() -> I.systemColl.size() == 1 && I.systemColl.get(0).V_points.size() > 0);
		tapFreeTaxi();
		Device.choose(I.pieMenuA, 2, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Device.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Type a message first", ShadowToast.getTextOfLatestToast());

		tapFreeTaxi();
		Device.choose(I.pieMenuA, 2, 3);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("I wear a red coat");
		Device.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		Device.waitFor(() -> server.got("&&08_" + Device.PHONE + "_111_I wear a red coat_"));
	}
}
