/*
 * On confirmation, checks that the selected map point lies within 3000 m of the phone's last
 * position, then sends a request line tagged &&25 to the server through the shared writer I.out.
 * The line carries this phone's number, the selected system's IMEI, the selected coordinates and
 * the destination text. Before sending it shows the wait panel and starts the countdown, and every
 * outcome ends in a toast.
 */
package com.welridor.taxitrack;

import android.content.DialogInterface;
import android.location.Location;
import android.util.Log;
import android.view.View;

class RouteConfirmListener implements DialogInterface.OnClickListener {
    final I.menuItemA1 owner;

    RouteConfirmListener(final I.menuItemA1 menuItem) {
        owner = menuItem;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();

        // A failed distance computation keeps this large default, so the request is refused unless
        // the latitude is -999.
        double dist = 9999999d;
        float[] results = new float[2];
        try {
            // distanceBetween takes latitude first, so y is passed as latitude and x as longitude.
            Location.distanceBetween(I.MylastPosition.y, I.MylastPosition.x,
                    I.selLatitude, I.selLongitude, results);
            dist = results[0];
        } catch (Exception ex) {
        }

        if (dist <= 3000 || I.MylastPosition.y == -999) {

            // Same choice as in AddressLookupDone: the selected place's name and description win
            // over the looked-up address.
            String strDestination = I.strAddress;
            if (I.selectedPlaceID>-1) strDestination = I.placeColl.get(I.selectedPlaceID).Name+" - "+
                    I.placeColl.get(I.selectedPlaceID).Descr;

            String tempstr = "&&25_"+I.MyPhoneNumber+"_"+
                    I.systemColl.get(I.selectedID).TelePhoneIMEI+"_"+
                    I.selLatitude+"_"+I.selLongitude+"_"+
                    strDestination+"_";

            if (I.out != null && I.Registered == true) {
                // The wait panel and the countdown come before the send: the server's answer may
                // reach ClientThread at once, and its cancel must find the timer running.
                I.waitanswer.setVisibility(View.VISIBLE);
                I.cntTimer.start();
                I.out.println(tempstr);
                Log.d("TaxiTrack", "Send to server "+tempstr);
                I.DisplayToast(I.BasicContext.getString(R.string.msg114));

            } else
                I.DisplayToast(I.BasicContext.getString(R.string.msg115));
        } else
            I.DisplayToast(I.BasicContext.getString(R.string.msg194));

    }

}
