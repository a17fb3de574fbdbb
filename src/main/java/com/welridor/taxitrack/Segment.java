package com.welridor.taxitrack;

import com.google.android.maps.GeoPoint;

/**
 * One step of a route, from its start point.
 */
public class Segment {
	private final GeoPoint start;

	public Segment(GeoPoint start) {
		this.start = start;
	}

	public GeoPoint startPoint() {
		return start;
	}
}
