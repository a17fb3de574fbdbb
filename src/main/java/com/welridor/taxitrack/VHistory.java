/*
 * Plain record linking a device IMEI to a name, plate number and date string.
 */
package com.welridor.taxitrack;

public  class  VHistory{
    public String TelePhoneIMEI;
    public String Name;
    public String PlateNo;
    public String Date;

    public VHistory(String TelePhoneIMEI, String Name, String PlateNo, String Date){
        this.TelePhoneIMEI = TelePhoneIMEI;
        this.Name = Name;
        this.PlateNo = PlateNo;
        this.Date = Date;
     }
    public VHistory(){
  	}

    @Override
    public String toString() {
        // Date, then four spaces, then the plate number, e.g. "2024-01-05    AB123"; null fields
        // print as "null".
        return Date + "    " + PlateNo;
    }
}
