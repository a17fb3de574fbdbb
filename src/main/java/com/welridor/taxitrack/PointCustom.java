/*
 * Map point with x, y and a timestamp string in dd-MM-yyyy HH:mm:ss form; the constructor turns
 * that timestamp into whole minutes since the epoch in DateinMins.
 */
package com.welridor.taxitrack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class PointCustom {
    double x, y;
    Boolean isStationary = false;
    long DateinMins = 0;
    long MinsDiff = 0;
    String date;
    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    public PointCustom(double x, double y, String date) {
        this.x = x;
        this.y = y;
        this.date=date;
        // An empty date, or one that fails to parse, leaves DateinMins at 0; a null date throws
        // here.
        if (!date.isEmpty()) {
            try {
                DateinMins= TimeUnit.MILLISECONDS.toMinutes(outputFormat.parse(date).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // x comes first, then y, as in "1.5, 2.0".
        return x+", "+y;
    }
}
