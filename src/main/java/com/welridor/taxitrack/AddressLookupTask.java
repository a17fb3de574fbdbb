package com.welridor.taxitrack;

import android.location.Geocoder;

import java.io.IOException;

class AddressLookupTask implements Runnable {
    private final double lat;
    private final double lon;

    AddressLookupTask(final double argLat, final double argLon) {
        /*
         * Squirrel away parameters to be used in the run method.
         */
        lat = argLat;
        lon = argLon;
    }

    public void run() {
        // Cleared first, so a failed lookup leaves empty text. An empty result makes get(0) throw;
        // the outer catch swallows it and nothing is posted.
        I.strAddress = "";
        try {
            if (Geocoder.isPresent()) {
                try {
                    I.address = I.gc.getFromLocation(lat, lon, 1).get(0);
                    // Update UI field with the completed address
                    I.popupmsg1.post(new AddressLookupDone(this));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable thr) { }
    }
}
