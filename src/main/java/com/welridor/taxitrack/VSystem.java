/*
 * Holds the live state of one tracked device, identified by the IMEI string passed to the
 * constructor. Construction reads I.systemColl.size() and Android string resources through
 * I.BasicContext, so both must be ready before any instance is made. FieldsCol is filled with
 * localized labels keyed by field number, while ValuesCol and V_points start empty.
 */
package com.welridor.taxitrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VSystem {

    /**
     * These strings start as "" rather than null, and the constructor sets Name, PlateNo and
     * clientnumber to "" again.
     */
    public String  TelePhoneIMEI = "", Name = "", PlateNo = "", clientnumber = "";
    public int State, selectedID, incomingData;
    public Boolean Selected,  Colored;
    /**
     * theta is not set by the constructor and starts at 0.0.
     */
    public double theta;
    public HashMap<Integer, String> FieldsCol = new HashMap<Integer, String>();
    public HashMap<Integer, String> ValuesCol = new HashMap<Integer, String>();
    public List<PointCustom> V_points = new ArrayList<PointCustom>();

    public VSystem(String TelePhoneIMEI){
        this.TelePhoneIMEI = TelePhoneIMEI;
        this.Name = "";
        this.PlateNo = "";
        this.State = 0;
        this.Selected = false;
        this.clientnumber = "";
        this.Colored = false;
        this.incomingData = 0;
        // selectedID takes the count of I.systemColl at construction time, e.g. 3 when it already
        // holds three entries.
        this.selectedID = I.systemColl.size();

        FieldsCol.clear();
        ValuesCol.clear();

        // Keys 1 to 20 label the basic report fields, each looked up from the app's string
        // resources so the text follows the device locale.
        this.FieldsCol.put(1, I.BasicContext.getString(R.string.date));
        this.FieldsCol.put(2, I.BasicContext.getString(R.string.time));
        this.FieldsCol.put(3, I.BasicContext.getString(R.string.type));
        this.FieldsCol.put(4, I.BasicContext.getString(R.string.command));
        this.FieldsCol.put(5, I.BasicContext.getString(R.string.charging));
        this.FieldsCol.put(6, I.BasicContext.getString(R.string.battery));
        this.FieldsCol.put(7, I.BasicContext.getString(R.string.gpsfix));
        this.FieldsCol.put(8, I.BasicContext.getString(R.string.geolat));
        this.FieldsCol.put(9, I.BasicContext.getString(R.string.geolon));
        this.FieldsCol.put(10, I.BasicContext.getString(R.string.hdop));
        this.FieldsCol.put(11, I.BasicContext.getString(R.string.direction));
        this.FieldsCol.put(12, I.BasicContext.getString(R.string.speed));
        this.FieldsCol.put(13, I.BasicContext.getString(R.string.satellites));
        this.FieldsCol.put(14, I.BasicContext.getString(R.string.height));
        this.FieldsCol.put(15, I.BasicContext.getString(R.string.mcc));
        this.FieldsCol.put(16, I.BasicContext.getString(R.string.mnc));
        this.FieldsCol.put(17, I.BasicContext.getString(R.string.lac));
        this.FieldsCol.put(18, I.BasicContext.getString(R.string.cid));
        this.FieldsCol.put(19, I.BasicContext.getString(R.string.signal));
        this.FieldsCol.put(20, I.BasicContext.getString(R.string.rfid));
    
        // Keys 21 to 28 hold the OBD labels; key 29 is never set, so FieldsCol.get(29) returns
        // null.
        this.FieldsCol.put(21, I.BasicContext.getString(R.string.obdspeed));
        this.FieldsCol.put(22, I.BasicContext.getString(R.string.odbrpm));
        this.FieldsCol.put(23, I.BasicContext.getString(R.string.obdfuellevel));
        this.FieldsCol.put(24, I.BasicContext.getString(R.string.obdfuelconsumption));
        this.FieldsCol.put(25, I.BasicContext.getString(R.string.obdtemperature));
        this.FieldsCol.put(26, I.BasicContext.getString(R.string.obdtotalmileage));
        this.FieldsCol.put(27, I.BasicContext.getString(R.string.obdonemileage));
        this.FieldsCol.put(28, I.BasicContext.getString(R.string.obdcarbattery));

        // Taxi state and client number sit at 30 and 31, after the gap at 29, so FieldsCol ends
        // with 30 entries.
        this.FieldsCol.put(30, I.BasicContext.getString(R.string.taxistate));
        this.FieldsCol.put(31, I.BasicContext.getString(R.string.clientnumber));
     }
}
