/*
 * Converts between latitude/longitude and Web Mercator pixel or tile coordinates at a zoom level,
 * where the world map is 256·2^level pixels square. Results are not returned but left in the
 * instance fields: pixelX/pixelY and tileX/tileY from the forward conversions, rLat/rLon from the
 * reverse one. Callers must read them right after each call, since the next call overwrites them,
 * and one instance cannot serve two conversions at once.
 */
package com.welridor.taxitrack;

public class GraphicsFunc {
	private static final double EarthRadius = 6378137;
	// Coordinate limits of the Mercator projection
	private static final double MinLatitude = -85.05112878;
	private static final double MaxLatitude = 85.05112878;
	private static final double MinLongitude = -180;
	private static final double MaxLongitude = 180;

	int pixelX;
	int pixelY;
	int tileX;
	int tileY;

	double rLat;
	double rLon;

	void LatLongToPixelXY1(double latitude, double longitude, int levelOfDetail) {
		latitude = Clip(latitude, MinLatitude, MaxLatitude);
		longitude = Clip(longitude, MinLongitude, MaxLongitude);

		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin((float) (latitude * Math.PI / 180));
		// y runs from 0 at the top to 1 at the bottom; latitude 0 gives sin 0 and log(1) = 0, so y
		// = 0.5, the map's vertical middle.
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude))
				/ (4 * Math.PI);

		double mapSize = 256 * Math.pow(2, levelOfDetail);

		// Adding 0.5 rounds to the nearest pixel before truncation, and the clip keeps it within
		// 0..mapSize-1; level 1, longitude 0 gives 0.5 × 512 + 0.5 = 256.5, so pixelX 256.
		pixelX = (int) Clip(x * mapSize + 0.5, 0, mapSize - 1);
		pixelY = (int) Clip(y * mapSize + 0.5, 0, mapSize - 1);

	}

	void PixelXYToLatLong(int pixelX, int pixelY, int levelOfDetail) {
		double mapSize = 256 * Math.pow(2, levelOfDetail);
		// Both axes are shifted to be centred on the map, so pixel (256, 256) at level 1 gives y
		// 0, atan(1) = π/4, rLat 90 − 90 = 0 and rLon 0.
		double x = Clip(pixelX, 0, mapSize - 1) / mapSize - 0.5;
		double y = 0.5 - Clip(pixelY, 0, mapSize - 1) / mapSize;

		rLat = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
		rLon = 360 * x;

	}

	public double Clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	void LatLongToTileXY(double latitude, double longitude, int levelOfDetail) {
		latitude = Clip(latitude, MinLatitude, MaxLatitude);
		longitude = Clip(longitude, MinLongitude, MaxLongitude);

		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin((float) (latitude * Math.PI / 180));
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude))
				/ (4 * Math.PI);

		double mapSize = 256 * Math.pow(2, levelOfDetail);

		pixelX = (int) Clip(x * mapSize + 0.5, 0, mapSize - 1);
		pixelY = (int) Clip(y * mapSize + 0.5, 0, mapSize - 1);
		// Each tile is 256 pixels wide, so pixel 700 falls in tile 2.
		tileX = pixelX / 256;
		tileY = pixelY / 256;
	}

}
