/*
 * Plain record of one place with id, type, name, description, coordinates, contact details, stars
 * and a locked flag, all public fields.
 */
package com.welridor.taxitrack;

public  class  VPlace{
	public int Id;
	public int Type;
	public String Name;
	public String Descr;
	/**
	 * Coordinates are boxed Doubles, so they stay null when the empty constructor is used.
	 */
	public Double Lat;
	public Double Lon;
	public String Phone;
    public String email;
	public String site;
	public String stars;
	public int locked;

	public VPlace(int Id, int Type, String Name, String Descr, Double Lat, Double Lon, String Phone, String email, String site, String stars, int locked){
		this.Id = Id;
		this.Type = Type;
		this.Name = Name;
		this.Descr = Descr;
		this.Lat = Lat;
		this.Lon = Lon;
		this.Phone = Phone;
        this.email = email;
		this.site = site;
		this.stars = stars;
		this.locked = locked;
	}
    /**
     * Leaves every field at its default: zeros for the ints and null for all others.
     */
    public VPlace(){
	}

}
