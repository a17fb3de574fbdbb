/*
 * Runs on the UI thread after a reverse-geocode lookup, posted through popupmsg1 by
 * AddressLookupTask, and turns the shared I.address into display text. It builds I.strAddress from
 * street, house number and locality, shows the selected place's name and description instead when
 * one is selected, fills both popup lines, clears the move flag and redraws the map.
 */
package com.welridor.taxitrack;

class AddressLookupDone implements Runnable {
    final AddressLookupTask owner;

    AddressLookupDone(final AddressLookupTask addressLookupTask) {
        owner = addressLookupTask;
    }

    public void run() {
        // Display error on failure, address on success.
        if (I.address != null) {
            // This contains the street's address, without the parts that it lacks
            I.strAddress = "";
            // Only non-null parts are joined with ", ", so street "Main St", no number and
            // locality "Springfield" give "Main St, Springfield".
            for (String part : new String[] {I.address.getThoroughfare(),
                    I.address.getSubThoroughfare(), I.address.getLocality()}) {
                if (part != null) I.strAddress += (I.strAddress.equals("") ? "" : ", ") + part;
            }

            String strDestination = I.strAddress;
            if (I.selectedPlaceID>-1) strDestination = I.placeColl.get(I.selectedPlaceID).Name+" - "+
                    I.placeColl.get(I.selectedPlaceID).Descr;


            I.popupmsg1.setText(I.BasicContext.getString(R.string.msg166));
            I.popupmsg2.setText(strDestination);
        } else {
            I.popupmsg1.setText(I.BasicContext.getString(R.string.msg166));
            I.popupmsg2.setText(I.BasicContext.getString(R.string.msg140));
        }
        I.action_move = false;
        I.OSMmap.invalidate();

    }

}
