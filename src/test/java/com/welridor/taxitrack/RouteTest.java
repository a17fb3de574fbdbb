/*
 * Tests routing, navigation, the map-centre address header and geocoding against a small HTTP
 * server on the loopback interface that answers in place of the maps web service. The server
 * records every directions query in a shared list, which tests read to check what the app asked
 * and to count new requests. It starts once for the class and stops after all tests.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Routes and road_instructions, the address of the map centre and geocoding by getLocationInfo. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	static HttpServer maps;
	/**
	 * Written on the server's thread and read on the test thread, hence a thread-safe list.
	 */
	static final List<String> asked = new CopyOnWriteArrayList<String>();

	/** The maps peer, played by the test: a route from origin to a corner to destination, and one address. */
	@BeforeClass
	public static void startMaps() throws Exception {
		maps = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		maps.createContext("/maps/api/directions/json", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			asked.add(query);
			// Origin and destination come from the query as lat,lng pairs; the reply has two steps
			// meeting at a corner that keeps the origin latitude and takes the destination
			// longitude.
			String[] from = query.replaceAll(".*origin=([^&]*).*", "$1").split(",");
			String[] to = query.replaceAll(".*destination=([^&]*).*", "$1").split(",");
			answer(exchange, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":["
					+ step(from[0], from[1], from[0], to[1]) + "," + step(from[0], to[1], to[0], to[1]) + "]}]}]}");
		});
		maps.createContext("/maps/api/geocode/json", exchange -> {
			String query = URLDecoder.decode(exchange.getRequestURI().getQuery(), "UTF-8");
			// The query is decoded first because the address arrives URL-encoded; only one address
			// resolves, and any other gets an empty ZERO_RESULTS answer.
			answer(exchange, query.contains("address=Ermou 12, Athens")
					? "{\"status\":\"OK\",\"results\":[{\"geometry\":{\"location\":{\"lat\":37.9765,\"lng\":23.7291}}}]}"
					: "{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
		});
		maps.start();
	}

	@AfterClass
	public static void stopMaps() {
		maps.stop(0);
	}

	static String step(String lat1, String lng1, String lat2, String lng2) {
		return String.format(Locale.US, "{\"start_location\":{\"lat\":%s,\"lng\":%s},\"end_location\":{\"lat\":%s,\"lng\":%s}}",
				lat1, lng1, lat2, lng2);
	}

	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Opens pie menu D on the popup at the map centre and picks an entry. */
	static void menuD(int entry) {
		// The popup sits 50 pixels above the map centre, so the tap lands on it and must open pie
		// menu D as the first child of the menu layout.
		Device.tap(I.OSMmap, new Point(I.m_width / 2, I.m_height / 2 - 50));
		assertSame(I.pieMenuD, I.MenuLayout.getChildAt(0));
		Device.choose(I.pieMenuD, entry, 3);
	}

	@Test
	public void aRouteFromMyPositionToTheCentreIsDrawnThenCancelled() throws Exception {
		Device.registered();
		Device.launch();
		Device.fixAt(37.98, 23.74);
		I.center_and_zoom(37.97, 23.72, 14);

		menuD(1);
		// Three points: origin, the corner from the fake server, and destination, so the middle
		// one has the origin latitude and the centre longitude.
		Device.waitFor(() -> I.r_points.size() == 3);
		assertTrue(asked.get(asked.size() - 1).startsWith("origin=37.98,23.74&destination=37.97"));
		assertEquals(37.98, I.r_points.get(1).y, 1e-9);
		assertEquals(I.centerLongitude, I.r_points.get(1).x, 1e-9);
		assertEquals(2, I.route.getSegments().size());
		assertEquals(1, DrawnOn.map().arrowPaths);

		// Entry 0 cancels the route, emptying both the point list and the drawn route.
		menuD(0);
		assertTrue(I.r_points.isEmpty());
		assertTrue(I.route.getPoints().isEmpty());
	}

	@Test
	public void navigationOpensTheMapsAppOrSaysItIsMissing() throws Exception {
		Device.registered();
		Device.launch();
		menuD(2);
		Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("google.navigation:q=" + I.centerLatitude + "," + I.centerLongitude, navigation.getDataString());
		assertEquals("com.google.android.apps.maps", navigation.getPackage());

		// From here Robolectric refuses activities no installed app can handle, so the same
		// navigation fails and the missing-app toast appears.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menuD(2);
		assertEquals("NO GOOGLE MAPS", ShadowToast.getTextOfLatestToast());
	}

	static void routeThrough(double... lats) {
		// Points lie on one meridian, so their distance is just the latitude difference: 0.005
		// degree, about 560 metres.
		I.r_points.clear();
		for (double lat : lats) {
			I.r_points.add(new PointCustom(23.74, lat, ""));
		}
	}

	@Test
	public void roadInstructionsDropPassedPointsEndNearTheEndAndAskAgainWhenOff() throws Exception {
		Device.registered();
		Device.launch();
		routeThrough(37.970, 37.975, 37.980, 37.985, 37.990);
		// The position is just past the second point, so the first is dropped and the nearest
		// stays at the head: five points become four.
		I.MylastPosition.y = 37.9751;
		I.MylastPosition.x = 23.74;
		I.road_instructions();
		assertEquals(4, I.r_points.size());
		assertEquals(37.975, I.r_points.get(0).y, 0);

		// The nearest point is now the one before last, with the final point about 570 metres on,
		// yet the whole list is cleared as near enough to the end.
		I.MylastPosition.y = 37.9849;
		I.road_instructions();
		assertTrue(I.r_points.isEmpty());

		routeThrough(37.970, 37.975, 37.980);
		I.destinationLat = 37.980;
		I.destinationLon = 23.74;
		// Now 0.01 degree, about 1.1 km, south of the first point and so off the route; a new
		// route is asked from this position to the stored destination.
		I.MylastPosition.y = 37.960;
		int before = asked.size();
		I.road_instructions();
		Device.waitFor(() -> asked.size() > before && I.r_points.size() == 3);
		assertTrue(asked.get(before).startsWith("origin=37.96,23.74&destination=37.98,23.74"));
	}

	@Test
	public void theHeaderShowsTheAddressOfTheCentreAfterTheMapMoves() throws Exception {
		Device.registered();
		Device.launch();
		Address address = new Address(Locale.US);
		address.setThoroughfare("Ermou");
		address.setSubThoroughfare("12");
		address.setLocality("Athens");
		shadowOf(I.gc).setFromLocation(Collections.singletonList(address));
		moveTheMap();
		// Street, number and locality are joined with a comma and a space.
		Device.waitFor(() -> I.popupmsg2.getText().toString().equals("Ermou, 12, Athens"));
		assertEquals("Pickup point:", I.popupmsg1.getText().toString());

		// A missing number drops out along with its separator, and an empty geocoder answer gives
		// the not-found text.
		address.setSubThoroughfare(null);
		moveTheMap();
		Device.waitFor(() -> I.popupmsg2.getText().toString().equals("Ermou, Athens"));
		shadowOf(I.gc).setFromLocation(Collections.<Address>emptyList());
		moveTheMap();
		Device.waitFor(() -> I.popupmsg2.getText().toString().equals("Address not found"));
	}

	static void moveTheMap() {
		long now = SystemClock.uptimeMillis();
		// A down, a 50-pixel move and an up, then a second of main-looper time so the work the
		// move queues can run.
		I.OSMmap.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		I.OSMmap.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 150, 350, 0));
		I.OSMmap.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 150, 350, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void getLocationInfoReturnsTheGeocodingAnswer() throws Exception {
		Device.launch();
		JSONObject found = I.getLocationInfo("Ermou 12, Athens");
		assertEquals(37.9765, found.getJSONArray("results").getJSONObject(0).getJSONObject("geometry")
				.getJSONObject("location").getDouble("lat"), 0);
		assertEquals("ZERO_RESULTS", I.getLocationInfo("Nowhere 1").getString("status"));
	}
}
