/*
 * Checks that an unanswered keep-alive moves the app from port 2001 to 9980. Sixty seconds of
 * looper time bring a &&06 line to the main server with the port unchanged, and 7 s more without
 * an answer switch the port, show a toast and bring a &&04 line to the other server.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortSwitchTest {

	@Test
	public void anUnansweredKeepAliveSwitchesToTheOtherPort() throws Exception {
		FakeDispatch main = new FakeDispatch(2001);
		FakeDispatch other = new FakeDispatch(9980);
		try {
			OnTheLink.server = main;
			OnTheLink.connected();

			ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
			Device.waitFor(() -> main.got("&&06_" + Device.PHONE + "_1_"));
			assertEquals(2001, I.MyServerPort);

			ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
			assertEquals(9980, I.MyServerPort);
			assertEquals("No answer from the server: trying the other port", ShadowToast.getTextOfLatestToast());
			Device.waitFor(() -> other.got("&&04_" + Device.PHONE + "_"));
		} finally {
			main.close();
			other.close();
		}
	}
}
