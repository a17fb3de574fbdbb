/*
 * Drives my position and zoom through the buttons and a simulated GPS fix: with no fix the button
 * gives a toast, a fix sets the GPS icon, centres at zoom 16 and draws my marker, and the button
 * recentres a map that was moved away.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My position and the zoom buttons. */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {

	@Test
	public void aFixDrawsMyMarkerCentresTheMapAndTheButtonsFollowIt() throws Exception {
		Device.registered();
		Device.launch();
		I.myPositionButton.performClick();
		assertEquals("No position fix yet", ShadowToast.getTextOfLatestToast());

		Device.fixAt(37.98, 23.74);
		assertEquals(R.drawable.gps1,
				shadowOf(((BitmapDrawable) I.imgGps.getDrawable()).getBitmap()).getCreatedFromResId());
		assertEquals(37.98, I.centerLatitude, 0);
		assertEquals(16, I.zoomL);
		DrawnOn frame = DrawnOn.map();
		assertTrue(frame.bitmaps.contains(I.targetIcon));
		assertTrue(frame.circleColors.contains(0x100000FF));

		I.center_and_zoom(37.90, 23.60, 16);
		I.myPositionButton.performClick();
		assertEquals("Map centred on your position", ShadowToast.getTextOfLatestToast());
		assertEquals(23.74, I.OSMmap.getMapCenter().getLongitude(), 1e-4);

		for (int i = 0; i < 8; i++) {
			I.zoomInButton.performClick();
		}
		// Eight zoom-ins from 16 would reach 24, yet the text reads 21, so zoom stops at 21.
		assertEquals("21", I.txtZoom.getText().toString());
		for (int i = 0; i < 25; i++) {
			I.zoomOutButton.performClick();
		}
		// Twenty-five zoom-outs from 21 would reach -4, so zoom stops at 1.
		assertEquals(1, I.zoomL);
		assertEquals("1", I.txtZoom.getText().toString());
	}
}
