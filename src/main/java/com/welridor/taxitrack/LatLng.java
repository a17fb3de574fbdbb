package com.welridor.taxitrack;

/**
 * Fields are boxed Doubles, filled from primitives by autoboxing.
 */
public class LatLng {
	// Separated latitude and longitude
	Double Latitude;
	Double Longitude;

	public LatLng(double lat, double lng) {
		Latitude = lat;
		Longitude = lng;
	}
}
