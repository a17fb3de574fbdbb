package com.welridor.taxitrack;

import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the directions JSON of a url off the main thread, then fills I.route and I.r_points
 * from the steps of its first route and redraws the map.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... url) {
		try {
			InputStream stream = new URL(url[0]).openStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			stream.close();
			return data.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONArray steps = new JSONObject(result).getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
			for (int k = 0; k < steps.length(); k++) {
				addPoint(steps.getJSONObject(k).getJSONObject("start_location"), true);
			}
			addPoint(steps.getJSONObject(steps.length() - 1).getJSONObject("end_location"), false);
			I.OSMmap.invalidate();
		} catch (Exception e) {
			I.DisplayToast(I.BasicContext.getString(R.string.msg83));
		}
	}

	// PointCustom takes longitude before latitude; each step starts a segment.
	private static void addPoint(JSONObject location, boolean startsSegment) throws Exception {
		double lat = location.getDouble("lat");
		double lng = location.getDouble("lng");
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		I.route.getPoints().add(point);
		if (startsSegment) {
			I.route.getSegments().add(new Segment(point));
		}
		I.r_points.add(new PointCustom(lng, lat, ""));
	}
}
