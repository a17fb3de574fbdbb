package com.welridor.taxitrack;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The points and the steps of the route that the directions service gave.
 */
public class Route {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();
	private final List<Segment> segments = new ArrayList<Segment>();

	public List<GeoPoint> getPoints() {
		return points;
	}

	public List<Segment> getSegments() {
		return segments;
	}
}
