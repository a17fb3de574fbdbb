package com.welridor.taxitrack;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class MyTileSourceGoogle extends OnlineTileSourceBase {

	public MyTileSourceGoogle(String aName, ResourceProxy.string aResourceId, int aZoomMinLevel, int aZoomMaxLevel,
			int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl) {
		super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl);
	}

	// One of the base URLs, picked at random, with the tile's x, y and zoom.
	@Override
	public String getTileURLString(MapTile aTile) {
		return getBaseUrl() + "&x=" + aTile.getX() + "&y=" + aTile.getY() + "&z=" + aTile.getZoomLevel();
	}
}
