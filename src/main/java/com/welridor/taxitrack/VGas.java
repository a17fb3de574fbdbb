/*
 * Plain record of one fuel station's price: name, coordinates, firm, address, fuel id, price and
 * date, all public and set directly.
 */
package com.welridor.taxitrack;

public  class  VGas{
	public String Name;
	public Double Lat;
	public Double Lon;
	public String Firm;
	public String Address;
    public int FuelId;
	public double Price;
    public String Date;

	public VGas(String Name,  Double Lat, Double Lon, String Firm, String Address, int FuelId, Double Price, String Date){
		this.Name = Name;
		this.Lat = Lat;
		this.Lon = Lon;
		this.Firm = Firm;
		this.Address = Address;
        this.FuelId = FuelId;
        // Price is unboxed from Double into a double field here, so passing null throws
        // NullPointerException.
        this.Price = Price;
        this.Date = Date;
    }
    public VGas(){
    }

}
