/*
 * Runs a socket reader that parses underscore-separated server messages and applies them to
 * vehicle, gas-station, place, history and lock state, posting view changes to the main thread.
 * run() wraps I.socket in a writer and a reader and sets I.connected to 2. It sends the initial
 * setup when a phone number is set, then hands each line to processGPRSdata until I.connected
 * leaves 2 or the stream ends, and resets the connection fields on exit. The static send and
 * request methods write through I.out only while it is non-null and I.Registered is true.
 * processGPRSdata ignores every message while I.Registered is false. List changes happen partly on
 * the reader thread and partly inside posted Runnables.
 */
package com.welridor.taxitrack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

/**
 * Reads newline-terminated messages from I.socket until I.connected leaves 2 or the server closes
 * the connection. Each message is split on "_", and the first field holds the message code.
 */
public class ClientThread implements Runnable {

	/**
	 * Expects I.socket to be connected before this runs. An exception from stream setup or
	 * readLine reaches the outer catch, which closes the socket and clears I.out and I.connected
	 * just as a normal end does, so both paths leave the same disconnected state.
	 */
	@Override
	public void run() {		
		try {
			// auto-flushing writer on the socket output
			I.out= new PrintWriter(I.socket.getOutputStream(), true);
			I.in = new BufferedReader(new InputStreamReader(I.socket.getInputStream()));				
			// The loop condition needs this value. Any other thread that changes I.connected stops
			// the loop only after the current readLine returns.
			I.connected=2;
			I.updateConnectedStatus();
			Log.d ("TaxiTrack", "Connected to server");
			// The setup goes once the writer exists, so it is never dropped.
			if (!I.MyPhoneNumber.equals("")) {
				send_initial_setup_to_server();
			}

			//////////////////////// R E C E I V E ///////////////////////////  
			while (I.connected==2){
				// The loop ends when I.connected changes from 2, or at a null line: the server
				// has closed the connection.
				String inputLine = I.in.readLine();
				if (inputLine!=null) {
					// A RuntimeException from one message, such as a missing field index or a bad
					// number, is logged and the loop moves on to the next line.
					try {
						processGPRSdata(inputLine);
					} catch (RuntimeException e) {
						Log.d ("TaxiTrack", "malformed message ignored");
					}
				}
				else break;
			}
			I.socket.close();

			// With I.out null, every send method skips its println, because each one checks I.out
			// first.
			I.connected=0;
			I.out = null;
			I.updateConnectedStatus();

		} catch (Exception e) {
			try{I.socket.close();} catch (IOException e1) {e1.printStackTrace();}
			I.connected=0;
			I.out = null;
			I.updateConnectedStatus();
		}

	}


	/**
	 * Runs on a new thread so the caller, here the reader thread, is not held up by the 100 ms
	 * pause. Only the &&04 line is sent from this method itself; the two follow-up requests repeat
	 * the I.out and I.Registered check on their own.
	 */
	public static void send_initial_setup_to_server(){

		new Thread(new Runnable() {
			public void run() {
				Log.d ("TaxiTrack", "INITIAL SETUP");
				//													&&04_<phone>_<IMEI>_1_ _ _
				String tempstr = "&&04_" +I.MyPhoneNumber +"_"  +I.MyIMEI +"_" +"1"+"_" +" " + "_" + " "+ "_"; 
				if ((I.out != null) && (I.Registered)){
					I.out.println (tempstr);	
					I.check_server_connection();
				}	
				// Spaces the setup line from the two requests. An interrupt is only printed, and
				// the requests still follow.
				try {Thread.sleep(100);} catch (InterruptedException e) {e.printStackTrace();}

				request_lock_state_from_server();		
				request_POI_from_server();

			}}).start();

	}

	/**
	 * I.Lock is set from replies handled in processGPRSdata: &&35 with "0" or "1", and &&81 LOCK
	 * or UNLOCK.
	 */
	public static void request_lock_state_from_server() {
		//                          &&15_<phone>_
		String tempstr = "&&15_" + I.MyPhoneNumber +"_"; 
		if ((I.out != null) && (I.Registered)){
			I.out.println (tempstr);
			I.check_server_connection();
		}
	}

	/**
	 * I.latestPOI is updated by each new place in a &&41 message. For example, after place 42 is
	 * added, the next request carries 42. Unlike the lock request, this one does not call
	 * I.check_server_connection.
	 */
	public static void request_POI_from_server() {
		//                          &&40_<phone>_<latestPOI>_
		String tempstr = "&&40_" + I.MyPhoneNumber +"_"+ I.latestPOI+"_"; 
		if ((I.out != null) && (I.Registered)){
			I.out.println (tempstr);		
		}
	}

	/**
	 * Chooses a branch by the first field. Any registered message, even one with an unknown code,
	 * marks the link as up and ends with a map redraw.
	 */
	public static void processGPRSdata(String data){



		if (I.Registered){
			int cntt=0;
			int ktemp1, vehicleIndex;
			I.hasPortCommunication=true;	
			I.connected=2;
			I.updateConnectedStatus();

			// split drops trailing empty strings, so "&&36_888888_" yields only two fields, which
			// is why some branches check fields.length. Empty fields in the middle are kept, so
			// "&&41_7__x" gives fields[2] as "".
			final String s = data.trim(); 
			final String[] fields = s.split("_");
			String mcode =  fields[0];

			Log.d ("TaxiTrack", "msg received " + s);

			///////////////////////////////// UPDATE VEHICLE POSITION AND DATA_LIST ////////////////////////////////////
			if (mcode.equals("&&11")) { 
				// Position updates are ignored until a pick-up point has been chosen.
				if (I.hasSelectedPickUpPoint){ 
					//  &&11_Taxistat1_ValID=1-Speed=2-Time=3-Lat=2-Long=3-Azi=4-GPSV=5_
					boolean found=false;
					// 30=STATE  			31= CLIENT PHONE-NUMBER
					
					final String imei = fields [1];
					vehicleIndex = -1;
					
					// Searches by the IMEI in fields[1]; the first match wins.
					for (ktemp1 = 0; ktemp1 < I.systemColl.size(); ktemp1++) {	
						if (imei.equals(I.systemColl.get(ktemp1).TelePhoneIMEI)){ found = true; vehicleIndex = ktemp1; break;}
					}	

					// An unknown vehicle is added only if it is listed in I.systemCollTemp, the
					// copy taken when a call is accepted in &&36, and it takes its plate and name
					// from there. If it is in neither list, vehicleIndex stays -1, get(-1) throws,
					// and the catch jumps to the posts below.
					if (!found){
						final VSystem  targ = new VSystem(imei);						
						for (int ktemp3=0; ktemp3< I.systemCollTemp.size(); ktemp3++){
							if (imei.equals(I.systemCollTemp.get(ktemp3).TelePhoneIMEI)){
								targ.PlateNo  = I.systemCollTemp.get(ktemp3).PlateNo;  
								targ.Name     = I.systemCollTemp.get(ktemp3).Name;
								I.systemColl.add (targ);
								vehicleIndex = I.systemColl.size()-1;
								break;			// find first item with that IMEI
							}
						}
					}

					try{                                                                           
						VSystem system = I.systemColl.get(vehicleIndex);
						// ValuesCol is rebuilt on every update, so keys missing from this message
						// disappear. Each field that is not "int=value" is skipped on its own:
						// "8=37.9" stores key 8 as "37.9", while "Speed=2" fails parseInt and is
						// dropped.
						system.ValuesCol.clear();
						for (int fieldno=2; fieldno < fields.length; fieldno++) {
							try{
								String[] params = fields[fieldno].split("=");
								system.ValuesCol.put(Integer.parseInt(params[0]), params[1]);
							} catch(Exception ex) {}  
						}

						SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
						// Keys 1 and 2 are joined as date and time, converted by
						// I.date_UTC_to_Local, and parsed with the dd-MM-yyyy HH:mm:ss pattern. If
						// parsing fails, the point, State and client number are not updated.
						final String convDateTime = I.date_UTC_to_Local(system.ValuesCol.get(1) + " " + system.ValuesCol.get(2));
						system.ValuesCol.put(1, I.dateFormatter.format(outputFormat.parse(convDateTime)));
						system.ValuesCol.put(2, I.timeFormatter.format(outputFormat.parse(convDateTime)));	          
						final double lat = Double.parseDouble(system.ValuesCol.get(8));                   
						final double lon = Double.parseDouble(system.ValuesCol. get(9));
						// PointCustom takes longitude before latitude.
						final PointCustom aPointX = new PointCustom(lon, lat, convDateTime);
						system.V_points.add (aPointX);                                                            
						system.incomingData=1;

						// If key 30 is missing or not a number, the catch is reached after the
						// point has been appended, so key 31 and the 50-point trim are skipped for
						// this message.
						system.State = Integer.parseInt(system.ValuesCol.get(30));  // state of car

						system.clientnumber = system.ValuesCol.get(31);     // client phone number   
						// The trim runs after each single add, so the list holds at most 50
						// points; adding the 51st removes the oldest.
						if (system.V_points.size()>50) {system.V_points.remove(0);}   // keep last 50 points only, remove earliest from list

						// popup message about accepted call and we_are_coming / arrived 

						if (I.accepted_call) {

							// Starts far above the 100 m limit, so a failed distance call never
							// shows the toast.
							double dist = 9999999;	
							float[] results = new float[2];		
							try {Location.distanceBetween(I.selLatitude, I.selLongitude, lat,lon, results); dist=results[0];} catch (Exception e) {}

							// While a call is accepted, every update within 100 m of the pick-up
							// point shows the toast again.
							if (dist<=100) {
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									public void run() {
										//*********************************************************************
										//                       WE ARE COMING                                *
										//*********************************************************************
										Toast.makeText(I.BasicContext, I.BasicContext.getString(R.string.msg200), Toast.LENGTH_SHORT).show();}
								}, 0);

							}
						}
					} catch (Exception e1) {e1.printStackTrace();}



					// The count is taken when the Runnable runs on the UI thread, so it reflects
					// the list at that moment.
					I.popupmsg3.post(new Runnable() {			
						@Override
						public void run(){

							int cnt = 0;
							for (int k1 = 0; k1  < I.systemColl.size(); k1++) {
								if (I.systemColl.get(k1).State==1) cnt++; 
							}

							I.popupmsg3.setText(I.BasicContext.getString(R.string.msg201));
							I.popupmsg4.setText(I.BasicContext.getString(R.string.msg171) + ": " + Integer.toString(cnt));}

					});

					// While waiting for taxis, fits the map to the pick-up point plus every State
					// 1 vehicle that has a position.
					if (I.waiting_for_taxis) {I.OSMmap.post(new Runnable() {
						@Override
						public void run(){						

							// Starting from the extreme values lets the first point set both
							// bounds.
							int minLat   =  Integer.MAX_VALUE;
							int maxLat   =  Integer.MIN_VALUE;
							int minLong  =  Integer.MAX_VALUE;        
							int maxLong  =  Integer.MIN_VALUE;
							GeoPoint point = new GeoPoint (I.selLatitude, I.selLongitude);
							if(point.getLatitudeE6()  < minLat)  {minLat  = point.getLatitudeE6();}
							if(point.getLatitudeE6()  > maxLat)  {maxLat  = point.getLatitudeE6();}
							if(point.getLongitudeE6() < minLong) {minLong = point.getLongitudeE6();}        
							if(point.getLongitudeE6() > maxLong) {maxLong = point.getLongitudeE6();}


							int cnt = 0;
							for (int k1 = 0; k1  < I.systemColl.size(); k1++) {
								if (I.systemColl.get(k1).State==1){
									// -999 is the value &&17 writes for a new vehicle, so vehicles
									// without a real fix are left out of the box.
									if (I.systemColl.get(k1).ValuesCol.get(8) != null
											&& Double.parseDouble(I.systemColl.get(k1).ValuesCol.get(8))>-999){                   
										//                                       Latitude           Longitude                
										GeoPoint pointA = new GeoPoint (Double.parseDouble(I.systemColl.get(k1).ValuesCol. get(8)), Double.parseDouble(I.systemColl.get(k1).ValuesCol.get(9)));                                                             
										cnt++;                        
										if(pointA.getLatitudeE6()  < minLat)  {minLat  = pointA.getLatitudeE6();}
										if(pointA.getLatitudeE6()  > maxLat)  {maxLat  = pointA.getLatitudeE6();}
										if(pointA.getLongitudeE6() < minLong) {minLong = pointA.getLongitudeE6();}        
										if(pointA.getLongitudeE6() > maxLong) {maxLong = pointA.getLongitudeE6();}
									}    
								}
							}

							// Pads the box by a third of the span north and south and a fifth east
							// and west. The minimum side uses the already-grown maximum: latitudes
							// 0 and 300 (E6) give maxLat 400, then minLat 0 - 400/3 = -133.
							maxLat = (maxLat + (maxLat - minLat) / 3); 
							maxLong = (maxLong + (maxLong - minLong) / 5);         
							minLat = (minLat - (maxLat - minLat) / 3); 
							minLong = (minLong - (maxLong - minLong) / 5); 

							BoundingBoxE6 boundingBox = new BoundingBoxE6(maxLat, maxLong, minLat, minLong);
							// When no vehicle is counted, the zoom stays as it is.
							if (cnt>0) I.OSMmap.zoomToBoundingBox(boundingBox);		
							// After any zoom, reads back the geographic point at the screen centre
							// and stores it with the zoom level. &&20 starts its box from this
							// centre.
							GeoPoint centerPoint = (GeoPoint) I.OSMmap.getProjection().fromPixels(I.m_width/2, I.m_height/2);								
							I.centerLatitude = centerPoint.getLatitude();
							I.centerLongitude = centerPoint.getLongitude();
							I.zoomL = I.OSMmap.getZoomLevel(); 
							I.txtZoom.setText(Integer.toString(I.zoomL));
						}
					});}


				}
			}    // Refresh

			else if (mcode.equals("&&14")) {
				// Only saves the current parameters; the message's other fields are not read.
				I.write_Parameters_toPreferences();
			}
			//////////////////////////////  A D D   S Y S T E M S   //////////////////////////
			else if (mcode.equals("&&17")) {
				// &&17_Vehicle_Taxistat1_1234567
				boolean found = false;						
				// Adds a vehicle only once per IMEI; a repeated message does not refresh its Name
				// or PlateNo.
				final String imei=fields[1];	// server sends telephone or DeviceIMEI

				for (ktemp1 = 0; ktemp1<I.systemColl.size(); ktemp1++) {
					if (imei.equals(I.systemColl.get(ktemp1).TelePhoneIMEI)) {found = true; break;}
				}
				if (!found){
					final VSystem targ = new VSystem (imei);
					targ.Name=fields [2];     
					targ.PlateNo=fields[3]; 

					// FUTURE: ADD OTHER VALUES IF NECESSARY
					targ.ValuesCol.put(8, "-999");
					// Both coordinate keys start at -999 until an &&11 update replaces all of
					// ValuesCol with a real fix.
					targ.ValuesCol.put(9, "-999");

					// mark colored taxis 	
					for (cntt=I.listColorTaxis.size()-1; cntt>=0; cntt--){
						// Marks the vehicle as Colored if its IMEI is in I.listColorTaxis,
						// stopping at the first match.
						String coloredImei = (String) I.listColorTaxis.get(cntt);                          
						if (coloredImei.equals(imei)){    
							targ.Colored=true;
							break;
						}    
					}
					I.systemColl.add (targ);
				}

			} 

			///////////////      handle &&20              // send all fuel POIs
			else if (mcode.equals("&&20")) {
				//  &&20_<NAME>_<LAT>_<LON>_<DESCR>_<ADR>_<PRICE>_<LITERS>_<OPSIS>                       
				// server sends Lat Lon as Google_Earth coordinates based on WGS84
				final VGas n = new VGas((fields [1]),
						(Double.parseDouble (fields [2])),
						(Double.parseDouble (fields [3])),
						(fields [4]),
						(fields [5]),
						(Integer.parseInt (fields [6])),
						(Double.parseDouble (fields [7])),
						(fields [8]));
				// Each &&20 appends one station without checking for duplicates, so a repeated
				// message adds the same station twice.
				I.gasColl.add (n);

				// Recomputed over the whole list. Because it starts at 999, prices all at or above
				// 999 leave the result at 999.
				I.minFuelPrice = 999;
				for (int k = 0; k < I.gasColl.size(); k++) {
					if (I.gasColl.get(k).Price < I.minFuelPrice) I.minFuelPrice = I.gasColl.get(k).Price;
				}

				I.OSMmap.post(new Runnable() {
					@Override
					public void run(){		

						// The box covers the current map centre plus every station. Because a
						// station was just added, cnt is at least 1 and the map always zooms.
						int minLat   =  Integer.MAX_VALUE;
						int maxLat   =  Integer.MIN_VALUE;
						int minLong  =  Integer.MAX_VALUE;        
						int maxLong  =  Integer.MIN_VALUE;
						GeoPoint point = new GeoPoint (I.centerLatitude, I.centerLongitude);
						if(point.getLatitudeE6()  < minLat)  {minLat  = point.getLatitudeE6();}
						if(point.getLatitudeE6()  > maxLat)  {maxLat  = point.getLatitudeE6();}
						if(point.getLongitudeE6() < minLong) {minLong = point.getLongitudeE6();}        
						if(point.getLongitudeE6() > maxLong) {maxLong = point.getLongitudeE6();}


						int cnt = 0;
						for (int k1 = 0; k1  < I.gasColl.size(); k1++) {
							GeoPoint pointA = new GeoPoint (I.gasColl.get(k1).Lat.doubleValue(), I.gasColl.get(k1).Lon.doubleValue());                                                             
							cnt++;                        
							if(pointA.getLatitudeE6()  < minLat)  {minLat  = pointA.getLatitudeE6();}
							if(pointA.getLatitudeE6()  > maxLat)  {maxLat  = pointA.getLatitudeE6();}
							if(pointA.getLongitudeE6() < minLong) {minLong = pointA.getLongitudeE6();}        
							if(pointA.getLongitudeE6() > maxLong) {maxLong = pointA.getLongitudeE6();}

						}

						maxLat = (maxLat + (maxLat - minLat) / 3); 
						maxLong = (maxLong + (maxLong - minLong) / 5);         
						minLat = (minLat - (maxLat - minLat) / 3); 
						minLong = (minLong - (maxLong - minLong) / 5); 

						BoundingBoxE6 boundingBox = new BoundingBoxE6(maxLat, maxLong, minLat, minLong);
						if (cnt>0) I.OSMmap.zoomToBoundingBox(boundingBox);	

						GeoPoint centerPoint = (GeoPoint) I.OSMmap.getProjection().fromPixels(I.m_width/2, I.m_height/2);								
						I.centerLatitude = centerPoint.getLatitude();
						I.centerLongitude = centerPoint.getLongitude();
						I.zoomL = I.OSMmap.getZoomLevel(); 
						I.txtZoom.setText(Integer.toString(I.zoomL));
					}
				});

			}

			///////////////////     HISTORY COMMANDS  *************************

			else if (mcode.equals("&&28")) {
				// &&28_TAX_120,23> 45,55

				SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				// The stamp is the device's local time when the message arrives, not a time taken
				// from the message.
				final String currentDateTimeString = outputFormat.format(new Date());    

				try {
					// If the message has fewer than four fields, the exception is swallowed and
					// nothing is stored, but the header post below still runs.
					VHistory his = new VHistory (fields [1],
							fields [2],
							fields [3],
							currentDateTimeString
							);

					I.historyColl.add (his);
					// The history is saved after every added entry.
					I.write_History_toPreferences();
					final ArrayAdapter<VHistory> adapter = new ArrayAdapter<VHistory>(I.BasicContext,android.R.layout.simple_list_item_1, I.historyColl);
					// The list view is touched only on the main thread.
					I.listViewChat.post(new Runnable() {
						@Override
						public void run(){
							I.listViewChat.setAdapter(adapter);
						}
					});
				} catch(Exception e) {}    

				// Clears the vehicle list and the pick-up flag on the main thread, so &&11 updates
				// are ignored until a new pick-up point is chosen.
				I.header.post(new Runnable() {
					@Override
					public void run(){      
						I.header.setVisibility(View.INVISIBLE);
						I.taxicoming.setVisibility(View.INVISIBLE);
						I.hasSelectedPickUpPoint=false;
						I.systemColl.clear();

						I.boarding=true;
						I.accepted_call=false;
					}
				}); 


			}

			else if (mcode.equals("&&29")) {
				// Resets the selection to -999 and clears all trip flags. The nested btnSearch
				// post is queued and runs after this Runnable finishes.
				I.header.post(new Runnable() {
					@Override
					public void run(){      
						I.systemColl.clear();
						I.hasSelectedPickUpPoint=false; 
						I.accepted_call=false;
						I.waiting_for_taxis=false;
						I.disembarkation=false;
						I.boarding=false;
						I.selLatitude=-999;
						I.selLongitude=-999;

						I.btnSearch.post(new Runnable() {
							@Override
							public void run(){      

								I.header.setVisibility(View.VISIBLE);
								I.is_search_visible=true;                                                   
								I.btnSearch.setText (I.BasicContext.getString(R.string.search));
								I.taxicoming.setVisibility(View.INVISIBLE);
								I.popupmsg1.setText(I.BasicContext.getString(R.string.msg164));
								I.popupmsg2.setText(I.BasicContext.getString(R.string.msg165));
								I.popupmsg3.setText(I.BasicContext.getString(R.string.msg167));
								I.popupmsg4.setText(I.BasicContext.getString(R.string.msg168));                                                                                                                   
							}
						});
					}
				}); 
			}
			//////////////    -------  LOCK/UNLOCK PERMISSIONS -----
			else if (mcode.equals("&&35")) {
				// Values other than "0" or "1" leave I.Lock unchanged, but the permissions are
				// still updated and saved.
				if (fields[1].equals("0")) I.Lock=false;
				else if (fields[1].equals("1")) I.Lock=true;  
				I.update_permissions();
				I.write_Parameters_toPreferences();
			}	
			//////////////    -------  STOP COUNTDOWN ----- after server receives info about confirmation of pick-up request 
			//                                                       0, 1, or 2 (call cancelled)
			else if (mcode.equals("&&36") && fields.length > 2) {
				//  &&36_888888_0
				//  &&36_888888_1
				//  &&36_888888_2
				I.cntTimer.cancel();
				// The countdown is stopped on the reader thread; the branch on fields[2] runs
				// later on the main looper.
				I.cntTimerRunning=false;								
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						if (fields[2].equals("0")) {           // if 0, the system is not available anymore (someone else took it)                                       
							I.accepted_call=false; 
							I.waitanswer.setVisibility(View.INVISIBLE);

							I.popupmsg1.setText(I.BasicContext.getString(R.string.msg183));
							I.popupmsg2.setText(I.BasicContext.getString(R.string.msg184));

						}

						else if (fields[2].equals("1")) {       // if 1, the call has been accepted.  
							I.accepted_call=true;
							// Reads I.selectedID as an index into I.systemColl before the list is
							// copied and cleared. Afterwards only vehicles that send &&11 updates
							// come back, with names from the copy.
							I.taximsg2.setText(I.BasicContext.getString(R.string.msg182) + " : " + I.systemColl.get(I.selectedID).PlateNo);
							I.waitanswer.setVisibility(View.INVISIBLE);
							I.taxicoming.setVisibility(View.VISIBLE);
							I.header.setVisibility(View.INVISIBLE);

							I.systemCollTemp = (ArrayList<VSystem>) I.systemColl.clone();   
							I.systemColl.clear();

						}

						else if (fields[2].equals("2")) {       // if 2, the call has been cancelled because all the active systems have been checked.
							I.accepted_call=false; 
							I.waitanswer.setVisibility(View.INVISIBLE);    
							I.popupmsg1.setText(I.BasicContext.getString(R.string.msg198));
							I.popupmsg2.setText(I.BasicContext.getString(R.string.msg199));
						}
					}}, 0);              
			}

			else if (mcode.equals("&&41")) {
				// An empty second field means a new place, with its id in fields[1]; the message
				// needs at least 13 fields. Parse errors here are not caught locally and reach the
				// catch in run(), which skips the message.
				if (fields[2].equals("")) // NEW
				{

					VPlace n = new VPlace(Integer.parseInt(fields[1]),
							Integer.parseInt(fields[3]),
							fields[4],
							fields[5],
							Double.parseDouble(fields[6]),
							Double.parseDouble(fields[7]),
							fields[8], fields[9], fields[10], fields[11],
							Integer.parseInt(fields[12]));
					I.placeColl.add(n);
					I.latestPOI=Integer.parseInt(fields[1]);	                         

				}
				else if (fields[2].equals("-1")) // DELETED
				{
					// "-1" removes every place, not just one.
					I.placeColl.clear();
				}
				else // UPDATED-MODIFIED
				{
					try
					{
						// Otherwise fields[2] is the list index of the place to overwrite. If an
						// index or number is bad, fields already written stay changed and the rest
						// stay untouched.
						int pnt = Integer.parseInt(fields[2]);      

						I.placeColl.get( pnt ).Type = Integer.parseInt(fields[3]);
						I.placeColl.get( pnt ).Name = fields[4];
						I.placeColl.get( pnt ).Descr = fields[5];
						I.placeColl.get( pnt ).Lat = Double.parseDouble(fields[6]);
						I.placeColl.get( pnt ).Lon = Double.parseDouble(fields[7]);
						I.placeColl.get( pnt ).Phone = fields[8];
						I.placeColl.get( pnt ).email = fields[9];
						I.placeColl.get( pnt ).site = fields[10];
						I.placeColl.get( pnt ).stars = fields[11];
						I.placeColl.get( pnt ).locked= Integer.parseInt(fields[12]); 
					}
					catch (Exception e)
					{
					}
				}            
			}

			else if (mcode.equals("&&81")) {
				// The dialog is built on the main looper with I.ProgramAct, while the notification
				// is built here on the reader thread.
				if (fields[1].equals("MESSAGE") && fields.length > 2) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run(){ 
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(I.ProgramAct);
							alertDialogBuilder.setTitle("TAXI-TRACK"); 
							alertDialogBuilder.setTitle("TAXI-TRACK")
							.setMessage(fields[2])
							.setCancelable(false)

							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {      
								public void onClick(DialogInterface dialog,int id) {

								}
							});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();

						}
					}, 0);

					I.builder.setSmallIcon(R.drawable.notification);
					I.builder.setTicker("TAXI-TRACK");
					I.builder.setWhen(System.currentTimeMillis());
					I.builder.setContentTitle("TAXI-TRACK");
					I.builder.setContentText(fields [2]);
					I.builder.setContentIntent(I.pendingIntent);
					I.builder.setAutoCancel(true);
					I.notificationManager.notify(I.notification_id, I.builder.build());  
					// Raising the id after each notify gives every notification its own id, so a
					// new one does not replace the last.
					I.notification_id++; 
				}
				else if (fields[1].equals("LOCK")) {
					// Sets and saves the lock the same way as &&35 with "1", then posts a
					// notification with the lock text.
					I.Lock=true;
					I.update_permissions();
					I.write_Parameters_toPreferences();

					I.builder.setSmallIcon(R.drawable.notification);
					I.builder.setTicker("TAXI-TRACK");
					I.builder.setWhen(System.currentTimeMillis());
					I.builder.setContentTitle("TAXI-TRACK");
					I.builder.setContentText(I.BasicContext.getString(R.string.lock));
					I.builder.setContentIntent(I.pendingIntent);
					I.builder.setAutoCancel(true);
					I.notificationManager.notify(I.notification_id, I.builder.build());  
					I.notification_id++; 
				}
				else if (fields[1].equals("UNLOCK")) {
					// Clears and saves the lock the same way as &&35 with "0", then posts a
					// notification with the unlock text.
					I.Lock=false;
					I.update_permissions();
					I.write_Parameters_toPreferences();

					I.builder.setSmallIcon(R.drawable.notification);
					I.builder.setTicker("TAXI-TRACK");
					I.builder.setWhen(System.currentTimeMillis());
					I.builder.setContentTitle("TAXI-TRACK");
					I.builder.setContentText(I.BasicContext.getString(R.string.unlock));
					I.builder.setContentIntent(I.pendingIntent);
					I.builder.setAutoCancel(true);
					I.notificationManager.notify(I.notification_id, I.builder.build());
					I.notification_id++; 
				}

			}
			else if (mcode.equals("&&82") && fields.length > 2) {


				// Shows fields[2] in a dialog titled with R.string.msg191 and posts the same text
				// as a notification.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run(){ 
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(I.ProgramAct);
						alertDialogBuilder.setTitle(fields[1]); 
						alertDialogBuilder.setTitle(I.BasicContext.getString(R.string.msg191))
						.setMessage(fields[2])
						.setCancelable(false)

						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {      
							public void onClick(DialogInterface dialog,int id) {

							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();

					}
				}, 0);

				I.builder.setSmallIcon(R.drawable.notification);
				I.builder.setTicker("TAXI-TRACK");
				I.builder.setWhen(System.currentTimeMillis());
				I.builder.setContentTitle("TAXI-TRACK");
				I.builder.setContentText(fields [2]);
				I.builder.setContentIntent(I.pendingIntent);
				I.builder.setAutoCancel(true);
				I.notificationManager.notify(I.notification_id, I.builder.build());  
				I.notification_id++; 

			}

			// Runs for every registered message, whatever its code, so overlays are redrawn after
			// any change.
			I.OSMmap.post(new Runnable() {
				@Override
				public void run() {
					I.OSMmap.invalidate();
				}
			});   	

		} // Registered

	} // end of function

}//end runnable ClientThread
