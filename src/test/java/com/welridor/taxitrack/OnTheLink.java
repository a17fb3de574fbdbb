package com.welridor.taxitrack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;

/** Tests of a class share one dispatch server, played by the test, and the app's link to it. */
public abstract class OnTheLink {
	static FakeDispatch server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new FakeDispatch(2001);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	/** A registered phone starts with the link up and answered once. */
	static ActivityController<I> connected() throws Exception {
		Device.registered();
		ActivityController<I> controller = Device.launch();
		Device.waitFor(() -> I.connected == 2 && server.got("&&40_"));
		server.send("&&35_0_");
		Device.waitFor(() -> I.hasPortCommunication);
		return controller;
	}

	static void receive(String line) throws Exception {
		I.hasPortCommunication = false;
		server.send(line);
		Device.waitFor(() -> I.hasPortCommunication);
	}

	/** The date and time fields of a &&11 line, in UTC. */
	static String utc(long millis) {
		SimpleDateFormat date = new SimpleDateFormat("'1='dd-MM-yyyy'_2='HH:mm:ss");
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		return date.format(new Date(millis));
	}
}
