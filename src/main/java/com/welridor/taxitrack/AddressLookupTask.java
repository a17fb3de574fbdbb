package com.welridor.taxitrack;

import android.location.Geocoder;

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
        // Cleared first, so a failed lookup leaves empty text. An empty result or a failed
        // lookup leaves no address, and the failure text is posted.
        I.strAddress = "";
        try {
            if (Geocoder.isPresent()) {
                try {
                    I.address = I.gc.getFromLocation(lat, lon, 1).get(0);
                } catch (Exception e) {
                    I.address = null;
                }
                // Update UI field with the completed address
                I.popupmsg1.post(new AddressLookupDone(this));
            }
        } catch (Throwable thr) { }
    }
}
