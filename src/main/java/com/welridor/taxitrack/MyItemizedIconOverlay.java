/*
 * Draws a map overlay on top of the osmdroid item icons: fuel stations, places, the user's
 * position or the chosen pickup point, a direction route, and each tracked vehicle's trail with a
 * heading tick and a label. A popup view is also rendered at screen centre as a bitmap. Touches go
 * first to a scale detector and a gesture detector. ACTION_DOWN then hit-tests the touched pixel
 * against vehicles, places, fuel stations, the own position and the pickup point, opening pie
 * menus or recentring. ACTION_UP shows detail panels and schedules a delayed address lookup. All
 * state is read from and written to fields of I, so each draw shows whatever selection
 * onTouchEvent last stored.
 */
package com.welridor.taxitrack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.location.Location;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import java.text.ParseException;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MyItemizedIconOverlay extends ItemizedIconOverlay<OverlayItem> implements OnTouchListener
{
	// ===========================================================
	// Fields
	// ===========================================================
    PathEffect e1, e2, e3, e4;
    /**
     * Dash phase shared by both route drawers. It drops by one for every route drawn, so the
     * stamped arrows shift along the path from frame to frame, but only as often as draw runs.
     */
    private float mPhase;
	private static final int CIRCLE_RADIUS = 20;
	static final int NONE = 0;
	int counterText = 0;
	int cntmousemove = 0;
	/**
	 * True while a pinch gesture is in progress, and for 500 ms after a double tap.
	 */
	private boolean scale_detect = false;
	/**
	 * Inflated once with no parent, so draw has to measure and lay it out itself before it can
	 * take its drawing cache.
	 */
	private View viewPopupPosition;
	
	/**
	 * Built during field initialisation from I.BasicContext, so that context must already be set
	 * when the overlay is constructed.
	 */
	ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(I.BasicContext, new simpleOnScaleGestureListener());
	
    /**
     * The values returned here never reach the map, because onTouchEvent ignores what
     * mGestureDetector.onTouchEvent returns. The detector mainly drives the double-tap listener
     * attached in the constructor.
     */
    private class MapViewGestureDetectorListener implements android.view.GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;}
         

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
                return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
         
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
                return true;
        }
    }
    
    /** Listener for double tap. */
    private class MapViewDoubleClickListener implements OnDoubleTapListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {          

        	// Raised here and cleared 500 ms later by a Handler bound to the calling thread's
        	// Looper. Touch events arrive on the UI thread, so the reset also runs there.
        	scale_detect = true;
        	Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  public void run() {
				  scale_detect = false;          	
			  }
			}, 500);
        	
        	// Returning false leaves the double tap unconsumed as far as the gesture detector is
        	// concerned.
        	return false;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }
 
    GestureDetector mGestureDetector = new GestureDetector(I.BasicContext, 
            new MapViewGestureDetectorListener());
	
	public MyItemizedIconOverlay(final List<OverlayItem> pList, final OnItemGestureListener<OverlayItem> pOnItemGestureListener, ResourceProxy pResourceProxy) 
	{
		super(pList, pOnItemGestureListener, pResourceProxy);
		// GestureDetector reports double taps only after a double-tap listener has been set, so
		// this call is what enables MapViewDoubleClickListener.
		mGestureDetector.setOnDoubleTapListener(new MapViewDoubleClickListener());
		
		viewPopupPosition = LayoutInflater.from(I.BasicContext).inflate(R.layout.popup_position, null);
	}
	@Override
	public void draw(Canvas canvas, MapView mapview, boolean arg2) {
		// The superclass draws the item icons first, so every custom layer below is painted over
		// them.
		super.draw(canvas, mapview, arg2);
		// One Paint serves all the helpers for this frame, and each helper changes it. Settings
		// carry over: for example, drawGas leaves the text alignment and size set for the layers
		// that follow.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTypeface(I.fontB);
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		
		if (I.Registered)
		{
			boolean action_move = I.action_move;
			// An exception in any layer skips the rest of the layers in this block for the frame.
			// The popup and the selected place below are outside the try, so they are still drawn.
			try
			{
				drawGas(canvas, paint);
					
				// Places are drawn only before a pickup point is chosen. Until boarding is true,
				// the pickup icon replaces the user's own position.
				if (!I.hasSelectedPickUpPoint) drawPlaces(canvas, paint);
				if (I.hasSelectedPickUpPoint && !I.boarding) drawSelectedPosition(canvas, paint);
				else drawMyPosition(canvas, paint);
				// Directions and vehicle routes are drawn last in this block, so they lie over the
				// place and position icons.
				drawMyDirections(canvas, paint);
				drawSystemsRoute(canvas, paint);
				
			}
			catch (Exception ex)
			{
				
			}
			// The centre popup appears only when no pickup point is set, the user is not boarding
			// and the fuel info panel is hidden.
			if (!I.hasSelectedPickUpPoint && !I.boarding && I.gasinfo.getVisibility() == View.INVISIBLE)
			{
				// getDrawingCache returns a usable bitmap only while the drawing cache is enabled.
				viewPopupPosition.setDrawingCacheEnabled(true);
				viewPopupPosition.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
				// UNSPECIFIED on both axes lets the view report its natural size, which then
				// becomes its layout bounds.
				viewPopupPosition.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
									 	  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			
				viewPopupPosition.layout(0, 0, viewPopupPosition.getMeasuredWidth(), viewPopupPosition.getMeasuredHeight());
				int ww = viewPopupPosition.getMeasuredWidth();
				int hh = viewPopupPosition.getMeasuredHeight();
			
				Bitmap bitmap = viewPopupPosition.getDrawingCache();
				// Centred horizontally, with its bottom edge on the screen's centre line. Example:
				// width 1080 and ww 400 give x 340; height 1920 and hh 200 give y 760, so the
				// bottom sits at 960.
				canvas.drawBitmap(bitmap, I.m_width/2 - ww/2, I.m_height/2 - hh, null);
			}
			// Drawn last so the selected place lies above everything else. This also shows it
			// while drawPlaces is skipped because a pickup point is set.
			if (I.selectedPlaceID > -1) drawOnePlace(canvas, paint, I.selectedPlaceID);
		}
	}
	// ===========================================================
	// Methods for SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
		// Replaces the superclass's single-tap handling and reports the tap as handled, so taps
		// are resolved in onTouchEvent instead.
		return true;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	@Override
	public boolean onTouchEvent(final MotionEvent event, final MapView mapView) 
	{
		// Cleared at the start of every event; only ACTION_MOVE sets it again.
		I.action_move = false;
		// Both detectors see every event before the switch, including events the switch ignores.
		scaleGestureDetector.onTouchEvent(event);
		
        mGestureDetector.onTouchEvent(event);

	    final int eventaction = event.getAction();
	    int eX = (int)event.getX();
	    int eY = (int)event.getY();
	    
	     // ACTION_MASK removes the pointer-index bits, so multi-touch actions such as
	     // ACTION_POINTER_UP match their case labels.
	     switch (eventaction & MotionEvent.ACTION_MASK) 
	    {
	    	case MotionEvent.ACTION_DOWN:
	   		{
	   		   // Reset on each new gesture. ACTION_MOVE counts up from here to tell a drag from a
	   		   // tap.
	   		   cntmousemove = 0;
	    	   // Without a pickup point, a new touch clears the place and fuel selections, hides
	    	   // both panels and restores the default popup texts.
	    	   if (!I.hasSelectedPickUpPoint) 
	    	   {
	    		   I.selectedPlaceID = -1;
	    		   I.selectedGasID = -1;
	    		   I.advertisement.setVisibility(View.INVISIBLE);
	    		   I.gasinfo.setVisibility(View.INVISIBLE);
	    		   I.popupmsg1.setText(R.string.msg164);
	    		   I.popupmsg2.setText(R.string.msg165);
	    		   I.popupmsg3.setText(R.string.msg167);
	    		   I.popupmsg4.setText(R.string.msg168);
	    	   	}
	    	   // The touch is converted to a map point and back to pixels, and this projected
	    	   // selPoint is what gets compared with the projected marker positions.
	    	   GeoPoint geoPoint2 = (GeoPoint)I.OSMmap.getProjection().fromPixels(eX, eY);
		    	Point selPoint = new Point();
		    	I.OSMmap.getProjection().toPixels(geoPoint2, selPoint);
		    	I.selectPoint.x = selPoint.x;
		    	I.selectPoint.y = selPoint.y;
		    	
		    	GeoPoint in1;
				Point out1;
		    	
		    	// First vehicle whose marker lies within 30 px of the touch on both axes wins, and
		    	// the break stops the scan. Example: touch at (500,800) and marker at (520,780)
		    	// give dx 20 and dy 20, which is a hit.
		    	for (int k = 0 ; k < I.systemColl.size(); k++)
		   		{
		    		// Vehicles with no route points, a missing lat or lon in ValuesCol 8/9, or a
		    		// latitude at or below -999 are skipped.
		    		if (I.systemColl.get(k).V_points.size() > 0
		    			&& I.systemColl.get(k).ValuesCol.get(8) != null
		    			&& I.systemColl.get(k).ValuesCol.get(9) != null
		    		    && Double.parseDouble(I.systemColl.get(k).ValuesCol.get(8)) > -999)
		    		{
						in1 = new GeoPoint(Double.parseDouble(I.systemColl.get(k).ValuesCol.get(8)), Double.parseDouble(I.systemColl.get(k).ValuesCol.get(9)));
				    	out1 = new Point();
				    	I.OSMmap.getProjection().toPixels(in1, out1);
				    	
				    	if (Math.abs(selPoint.x - out1.x) < 30 && Math.abs(selPoint.y - out1.y) < 30) 
				    	{
				    		// A focus held on a different vehicle is dropped to -999; tapping the
				    		// already focused vehicle keeps it.
				    		if (I.focusedSystem != k) I.focusedSystem = -999;
				    		I.waiting_for_taxis = false;
				    		I.selectedID = k;
				    		// A value of 2 makes drawSystemsRoute paint this vehicle's outer disc
				    		// white.
				    		I.systemColl.get(I.selectedID).incomingData = 2;
				    		try
				    		{
				    			// The centre fields are written only after center_and_zoom
				    			// returns, so a parse failure leaves the previous centre in place
				    			// and only prints the stack trace.
				    			I.center_and_zoom(Double.parseDouble(I.systemColl.get(I.selectedID).ValuesCol.get(8)), Double.parseDouble(I.systemColl.get(I.selectedID).ValuesCol.get(9)), I.zoomL);
				    			I.centerLatitude = Double.parseDouble(I.systemColl.get(I.selectedID).ValuesCol.get(8));
								I.centerLongitude = Double.parseDouble(I.systemColl.get(I.selectedID).ValuesCol.get(9));
				    		}
				    		catch (Exception ex)
				    		{
				    			ex.printStackTrace();
				    		}
				    		// Pie menu A opens only for a vehicle whose State is 1 and only while
				    		// the user is not boarding.
				    		if (I.selectedID < I.systemColl.size() && !I.boarding && I.systemColl.get(I.selectedID).State == 1)
				    		{
				    			I.pieMenuA.setCenterLocation(I.m_width/2,I.m_height/2);
				    			// The header shows the plate number when MyPhoneNumber equals this
				    			// fixed string. Otherwise it shows "TAXI " plus the 1-based index.
				    			if (I.MyPhoneNumber.equals("300000000000"))
				    				I.pieMenuA.setHeader(I.systemColl.get(I.selectedID).PlateNo, 14);
				    			else I.pieMenuA.setHeader("TAXI " + Integer.toString(I.selectedID + 1), 14);
								// Clearing MenuLayout first keeps only one pie menu on screen.
								I.MenuLayout.removeAllViews();
								I.MenuLayout.addView(I.pieMenuA);
				    		}
				    		break;
				    	}
		    		}
		   		}
		    	if (!I.hasSelectedPickUpPoint)
		    	{
		    		// Hit box of 50 px around a point 50 px above screen centre, which is where
		    		// the popup sits. Example: with height 1920, y must fall strictly between 860
		    		// and 960.
		    		if (Math.abs(selPoint.x - I.m_width/2) < 50 && Math.abs(selPoint.y - I.m_height/2 + 50) < 50)
			    	{
			    		I.pieMenuD.setCenterLocation(I.m_width/2,I.m_height/2);
			    		try
						{
							// The coordinates are formatted with I.coords and parsed back into
							// doubles. A ParseException is only printed, and the previous header
							// stays.
							I.pieMenuD.setHeader("Lat:" + I.numberFormat.parse(I.coords.format(I.centerLatitude)).doubleValue()
									   + " Lon:" + I.numberFormat.parse(I.coords.format(I.centerLongitude)).doubleValue(), 14);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						I.MenuLayout.removeAllViews();
						I.MenuLayout.addView(I.pieMenuD);
			    	}
		    		
		    		// The vertical tolerance (60 px) is twice the horizontal one (30 px). Places
		    		// and fuel stations are scanned separately, so one touch can select one of
		    		// each.
		    		for (int k = 0 ; k < I.placeColl.size(); k++)
			   		{
			    		in1 = new GeoPoint(I.placeColl.get(k).Lat, I.placeColl.get(k).Lon);
				    	out1 = new Point();
				    	I.OSMmap.getProjection().toPixels(in1, out1);
				    	
				    	if (Math.abs(selPoint.x - out1.x) < 30 && Math.abs(selPoint.y - out1.y) < 60) 
				    	{
				    		I.selectedPlaceID = k;
				    		break;
				    	}
			   		}
			    	for (int k = 0 ; k < I.gasColl.size(); k++)
			   		{
			    		in1 = new GeoPoint(I.gasColl.get(k).Lat, I.gasColl.get(k).Lon);
				    	out1 = new Point();
				    	I.OSMmap.getProjection().toPixels(in1, out1);
				    	
				    	if (Math.abs(selPoint.x - out1.x) < 30 && Math.abs(selPoint.y - out1.y) < 60) 
				    	{
				    		I.selectedGasID = k;
				    		break;
				    	}
			   		}
		    	
		    	// MylastPosition stores longitude in x and latitude in y.
		    	in1 = new GeoPoint(I.MylastPosition.y, I.MylastPosition.x);
		    	out1 = new Point();
		    	I.OSMmap.getProjection().toPixels(in1, out1);
		    	
		    	// A latitude at or below -999 marks an unknown position, which can never be hit.
		    	if (Math.abs(selPoint.x - out1.x) < 30 && Math.abs(selPoint.y - out1.y) < 30 && I.MylastPosition.y > -999) 
		    	{
		    		try
					{
		    			I.center_and_zoom(I.MylastPosition.y, I.MylastPosition.x, I.zoomL);
					    I.centerLatitude = I.MylastPosition.y;
						I.centerLongitude = I.MylastPosition.x;
					}
					catch (Exception ex)
					{
						
					}
		    		I.pieMenuC.setCenterLocation(I.m_width/2, I.m_height/2);
					I.pieMenuC.setHeader("Lat:" + I.centerLatitude + " Lon:" + I.centerLongitude, 14);
					
					I.MenuLayout.removeAllViews();
					I.MenuLayout.addView(I.pieMenuC);
		    	}
		    }
	    	
	    	// Runs whether or not a pickup point is set. The box is centred 50 px above the point,
	    	// which matches the pickup icon because drawSelectedPosition puts the icon's bottom
	    	// edge on the point.
	    	in1 = new GeoPoint(I.selLatitude, I.selLongitude);
	    	out1 = new Point();
	    	I.OSMmap.getProjection().toPixels(in1, out1);
	    	
	    	if (Math.abs(selPoint.x - out1.x) < 50 && Math.abs(selPoint.y - out1.y + 50) < 50) 
	    	{
	    		I.waiting_for_taxis = false;
	    		try
					{
						I.center_and_zoom(I.selLatitude, I.selLongitude, I.zoomL);
						I.centerLatitude = I.selLatitude;
						I.centerLongitude = I.selLongitude;
					}
					catch (Exception ex)
					{
						
					}
	    	}
			break;
		}
		
		case MotionEvent.ACTION_MOVE:
		{
			// Counted for every move event of the gesture. More than 3 moves counts as a drag, not
			// a tap.
			cntmousemove++;
			I.action_move = true;
			I.waiting_for_taxis = false;
			if (Math.sqrt((eX - I.point1X)*(eX - I.point1X) + (eY - I.point1Y)*(eY - I.point1Y)) < 100)
			{
				
			}
			if (Math.sqrt((eX - I.point2X)*(eX - I.point2X) + (eY - I.point2Y)*(eY - I.point2Y)) < 100)
			{
				
			}
			
			// A place or fuel selection made on DOWN is dropped once the finger drags, so panning
			// the map does not open a panel on UP.
			if (I.selectedPlaceID > -1 && cntmousemove > 3 && !I.hasSelectedPickUpPoint) I.selectedPlaceID = -1;
			if (I.selectedGasID > -1 && cntmousemove > 3 && !I.hasSelectedPickUpPoint) I.selectedGasID = -1;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		{
			I.action_move = false;
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			// Cleared before the delayed lookup below runs.
			if (!I.hasSelectedPickUpPoint) I.strAddress = "";
			
			if (I.selectedPlaceID > -1 && !I.hasSelectedPickUpPoint)
			{
				
				// The UI updates are posted to the view's queue, so they run after this event
				// returns and read selectedPlaceID at that moment.
				I.advertisement.post(new Runnable()
				{
					public void run()
					{
						I.txtPlaceName.setText(I.placeColl.get(I.selectedPlaceID).Name);
						I.txtPlacePhone.setText(I.placeColl.get(I.selectedPlaceID).Phone);
						I.txtPlaceEmail.setText(I.placeColl.get(I.selectedPlaceID).email);
						I.txtPlaceSite.setText(I.placeColl.get(I.selectedPlaceID).site);
						Linkify.addLinks(I.txtPlaceSite, Linkify.ALL);
						I.advertisement.setVisibility(View.VISIBLE);
					}
				});
				
				// Zoom is raised to at least 15 before centring, and 15 is also the level at which
				// drawOnePlace shows place names.
				if (I.zoomL < 15) I.zoomL = 15;
				try
				{
					I.center_and_zoom(I.placeColl.get(I.selectedPlaceID).Lat, I.placeColl.get(I.selectedPlaceID).Lon, I.zoomL);
					I.centerLatitude = I.placeColl.get(I.selectedPlaceID).Lat;
					I.centerLongitude = I.placeColl.get(I.selectedPlaceID).Lon;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			// Unlike the place branch, this one also checks the upper bound of the index before
			// reading gasColl.
			if (I.selectedGasID > -1 && I.selectedGasID < I.gasColl.size() && !I.hasSelectedPickUpPoint)
			{
				
				I.gasinfo.post(new Runnable()
				{
					public void run()
					{
						I.txtGasName.setText(I.gasColl.get(I.selectedGasID).Name);
						I.txtGasFirm.setText(I.gasColl.get(I.selectedGasID).Firm);
						I.txtGasAddress.setText(I.gasColl.get(I.selectedGasID).Address);
						I.txtGasPrice.setText(Double.toString(I.gasColl.get(I.selectedGasID).Price));
						I.gasinfo.setVisibility(View.VISIBLE);
					}
				});
				
				if (I.zoomL < 15) I.zoomL = 15;
				try
				{
					I.center_and_zoom(I.gasColl.get(I.selectedGasID).Lat, I.gasColl.get(I.selectedGasID).Lon, I.zoomL);
					I.centerLatitude = I.gasColl.get(I.selectedGasID).Lat;
					I.centerLongitude = I.gasColl.get(I.selectedGasID).Lon;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			// 700 ms after the finger lifts, and only without a pickup point, the screen centre is
			// converted to latitude and longitude and an AddressLookupTask starts on a new thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  public void run() 
			  {
				    I.action_move = false; 
				    if (!I.hasSelectedPickUpPoint) 
				    	{
				    		GeoPoint centerPoint = (GeoPoint)I.OSMmap.getProjection().fromPixels(I.m_width/2, I.m_height/2);
				    		I.centerLatitude = centerPoint.getLatitude();
				    		I.centerLongitude = centerPoint.getLongitude();
				    		new Thread(new AddressLookupTask(I.centerLatitude, I.centerLongitude)).start();
				    	}
			  }
			}, 700);
			
			break;
		}
	    }
	    // Scheduled for every event, whatever its action, so a burst of moves queues one 1500 ms
	    // centre refresh per event.
	    Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  public void run() {
			  GeoPoint centerPoint = (GeoPoint)I.OSMmap.getProjection().fromPixels(I.m_width/2, I.m_height/2);
			  I.centerLatitude = centerPoint.getLatitude();
				I.centerLongitude = centerPoint.getLongitude();
			  I.action_move = false;          	
		  }
		}, 1500);
		// The immediate refresh keeps centreLatitude/centreLongitude and zoomL in step with the
		// map after each event, and the zoom label shows the map's current level.
		GeoPoint centerPoint = (GeoPoint)I.OSMmap.getProjection().fromPixels(I.m_width/2, I.m_height/2);
		I.centerLatitude = centerPoint.getLatitude();
		I.centerLongitude = centerPoint.getLongitude();
		I.zoomL = I.OSMmap.getZoomLevel(); 
		I.txtZoom.setText(Integer.toString(I.zoomL));
		// Returning false lets the MapView and other overlays keep handling the event, so panning
		// and zooming still work.
		return false;
	}
	
		// ===========================================================
		// Inner and Anonymous Classes
		// ===========================================================
		
		public class simpleOnScaleGestureListener extends SimpleOnScaleGestureListener {
		   
		    @Override
		    public boolean onScale(ScaleGestureDetector detector) {
		       
		    	return true;
		    }
		   
		    @Override
		    public boolean onScaleBegin(ScaleGestureDetector detector) {
		    	// Set when a pinch starts and cleared in onScaleEnd.
		    	scale_detect = true;
		        return true;
		    }
		   
		    @Override
		    public void onScaleEnd(ScaleGestureDetector detector) {
		    	scale_detect = false;
		    }
		}

	/**
	 * Scales by densityDpi/160, the baseline density. Example: 10 dp at 480 dpi gives 30 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	/**
	 * Inverse of convertDpToPixel. Example: 30 px at 480 dpi gives 10 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	/**
	 * Builds one path through r_points, where x is longitude and y is latitude. The first
	 * projected point starts the path with moveTo, and each later point adds a straight segment.
	 */
	void drawMyDirections(Canvas canvas, Paint paint)
	{
		Path path;
		GeoPoint in1;
		Point out1;
		path = new Path();
		boolean first = true;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF660000);
		paint.setStrokeWidth(16);
		paint.setAntiAlias(true);
		for (int k = 0; k < I.r_points.size(); k++)
		{
			in1 = new GeoPoint(I.r_points.get(k).y, I.r_points.get(k).x);
 		   	out1 = new Point();
 		   	I.OSMmap.getProjection().toPixels(in1, out1);
 		  	if (first)
 		   	{
 		   		first = false;
 		   		path.moveTo(out1.x, out1.y);
 		   	}
 		   	else
 		   	{
 		   		path.lineTo(out1.x, out1.y);
 		   	}
		}
		e1 = new CornerPathEffect(10);
	    e2 = new DashPathEffect(new float[] {30, 5, 5, 5}, mPhase);
	    // Stamps the arrow shape every 50 px along the path. MORPH bends each stamp to follow the
	    // path's curve.
	    e3 = new PathDashPathEffect(makePathDash(), 50, mPhase, PathDashPathEffect.Style.MORPH);
	    e4 = new ComposePathEffect(e3, e1);
	    mPhase -= 1;
	    paint.setPathEffect(e4);
	    canvas.drawPath(path, paint);
	    // Clearing the effect stops the arrow pattern from reaching whatever the shared Paint
	    // draws next.
	    paint.setPathEffect(null);
	}
	
	public static void draw_axes(Canvas canvas, Paint paint)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF245090);
		paint.setStrokeWidth(5);
		// Two 100-px lines crossing at screen centre.
		canvas.drawLine(I.m_width/2, 	I.m_height/2 - 50, I.m_width/2, I.m_height/2 + 50, paint);
		canvas.drawLine(I.m_width/2 - 50,	I.m_height/2, I.m_width/2 + 50, I.m_height/2, paint);
		paint.setPathEffect(null);
	}
	
	void drawMyPosition(Canvas canvas, Paint paint)
	{
		GeoPoint in2;
		Point out1 = new Point();
		paint.setStyle(Paint.Style.STROKE);
		// smooth
		paint.setAntiAlias(true);
		// A longitude of -999 marks an unknown position, so nothing is drawn. Otherwise the
		// accuracy circle goes under the target icon, which is centred on the point.
		if (I.MylastPosition.x != -999)
		{
			in2 = new GeoPoint(I.MylastPosition.y, I.MylastPosition.x);
	    	I.OSMmap.getProjection().toPixels(in2, out1);
			draw_circle_around_position(canvas, paint, out1.x, out1.y);		
			canvas.drawBitmap(I.targetIcon, out1.x - I.targetIcon.getWidth()/2, out1.y - I.targetIcon.getHeight()/2, null);
		}
	}
	
	void drawSelectedPosition(Canvas canvas, Paint paint)
	{
		GeoPoint in2;
		Point out1 = new Point();
		paint.setStyle(Paint.Style.STROKE);
		// smooth
		paint.setAntiAlias(true);
		in2 = new GeoPoint(I.selLatitude, I.selLongitude);
		I.OSMmap.getProjection().toPixels(in2, out1);
		// Bottom-centred, so the lower edge of the pickup icon marks the location.
		canvas.drawBitmap(I.pickupIcon, out1.x - I.pickupIcon.getWidth()/2, out1.y - I.pickupIcon.getHeight(), null);
	}
	
	/**
	 * Draws each vehicle in systemColl. A single route point gives only a marker placed from
	 * ValuesCol 8/9. Two or more points give a coloured, arrow-stamped trail, then the marker, a
	 * heading tick and a label.
	 */
	void drawSystemsRoute(Canvas canvas, Paint paint)
	{
		Path p;
		GeoPoint in1;
		Point out1;
		GeoPoint in2;
		Point out2;
		GeoPoint in3;
		Point out3;
		GeoPoint in4;
		Point out4;
		GeoPoint in5;
		Point out5;
		int colR, colG, colB;
		
		for (int k = 0; k < I.systemColl.size(); k++)
		{
			if (I.systemColl.get(k).V_points.size() == 1)
			{
				if (I.systemColl.get(k).ValuesCol.get(8) != null
				    && Double.parseDouble(I.systemColl.get(k).ValuesCol.get(8)) > -999)
				{
					in1 = new GeoPoint (Double.parseDouble(I.systemColl.get(k).ValuesCol.get(8)), Double.parseDouble(I.systemColl.get(k).ValuesCol.get(9)));
					out1 = new Point();
					I.OSMmap.getProjection().toPixels(in1, out1);
					
					if (!I.systemColl.get(k).Colored) canvas.drawBitmap(I.systemIcon, out1.x - I.systemIcon.getWidth()/2, out1.y - I.systemIcon.getHeight()/2, null);
					else canvas.drawBitmap(I.systemCIcon, out1.x - I.systemCIcon.getWidth()/2, out1.y - I.systemCIcon.getHeight()/2, null);
					// The outer disc is cyan when incomingData is 1 and white when it is 2. Any
					// other value keeps whatever colour the shared Paint last had.
					if (I.systemColl.get(k).incomingData == 1) paint.setColor(Color.CYAN);
					else if (I.systemColl.get(k).incomingData == 2) paint.setColor(Color.WHITE);
					
					paint.setStyle(Paint.Style.FILL);
					// Radii scale with I.SCALE/1.5. At SCALE 1.5 the outer disc has radius 15 and
					// the inner dot radius 8.
					canvas.drawCircle(out1.x, out1.y, (float)(15*I.SCALE/1.5), paint);
					
					paint.setStyle(Paint.Style.FILL);
					// Inner dot is green for State 1 and red otherwise.
					if (I.systemColl.get(k).State == 1) paint.setColor(Color.argb(255, 0, 150, 0));
					else paint.setColor(Color.RED);
					
					canvas.drawCircle(out1.x, out1.y, (float)(8*I.SCALE/1.5), paint);
					
					paint.setAntiAlias(true);				
					paint.setTextAlign(Align.CENTER);
					paint.setTypeface(I.fontB);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.BLACK);
					paint.setTextSize((int)(25*I.SCALE/1.5));
					paint.setTextAlign(Align.CENTER);
					
					// A 700-px horizontal path centred on the marker. With CENTER alignment the
					// label is centred on the marker, and the vertical offset moves it
					// 40*SCALE/1.5 px below.
					Path path = new Path();
					path.moveTo(out1.x - 350, out1.y);
					path.lineTo(out1.x + 350, out1.y);
					
					// Plate number after an accepted call or for the fixed MyPhoneNumber;
					// otherwise the 1-based vehicle index.
					if (I.accepted_call) canvas.drawTextOnPath(I.systemColl.get(k).PlateNo, path, 0, (int)(40*I.SCALE/1.5), paint);
					else if (I.MyPhoneNumber.equals("300000000000")) canvas.drawTextOnPath(I.systemColl.get(k).PlateNo, path, 0, (int)(40*I.SCALE/1.5), paint);
					else canvas.drawTextOnPath(Integer.toString(k+1), path, 0, (int)(40*I.SCALE/1.5), paint);
				}
			}
			else if (I.systemColl.get(k).V_points.size() > 1)
			{
				p = new Path();
				in1 = new GeoPoint(I.systemColl.get(k).V_points.get(0).y, I.systemColl.get(k).V_points.get(0).x);
				out1 = new Point();
    			I.OSMmap.getProjection().toPixels(in1, out1);
    			// Points with latitude at or below -999 are skipped. Until the first valid point
    			// starts the path with moveTo, later valid points begin it instead; after that,
    			// gaps are bridged by a line to the next valid point. Example: lats -999, 40.1,
    			// 40.2 move to the second point and draw a line to the third.
    			Boolean hasInitialCoords = true;
    			if (I.systemColl.get(k).V_points.get(0).y > -999) 
    			{
    				p.moveTo(out1.x, out1.y);
    			}
    			else
    			{
    				hasInitialCoords = false;
    			}
    			for (int i = 1; i < I.systemColl.get(k).V_points.size(); i++)
    			{
    				in2 = new GeoPoint(I.systemColl.get(k).V_points.get(i).y, I.systemColl.get(k).V_points.get(i).x);
    				out2 = new Point();
    				I.OSMmap.getProjection().toPixels(in2, out2);
    				if (hasInitialCoords)
    				{
    					if (I.systemColl.get(k).V_points.get(i).y > -999)
    					{
                            p.lineTo(out2.x, out2.y); 
    					}
    				}
    				else
    				{
    					if (I.systemColl.get(k).V_points.get(i).y > -999)
    					{
                            p.moveTo(out2.x, out2.y);
    						hasInitialCoords = true;
    					}
    				}
    			}
    			e1 = new CornerPathEffect(10);
    		    e2 = new DashPathEffect(new float[] {5, 10, 20, 5}, mPhase);
    		    e3 = new PathDashPathEffect(makePathDash(), 50, mPhase, PathDashPathEffect.Style.MORPH);
    		    e4 = new ComposePathEffect(e3, e1);
    		    mPhase -= 1;
    		    
    		    // Vehicle indexes 0 to 9 get fixed trail colours, and index 10 and above draw
    		    // black.
    		    switch (k)
    		    {
    		    case 0:
    		    	colR = 255;
    		    	colG = 0;
    		    	colB = 0;
    		    	break;
    		    case 1:
    		    	colR = 70;
    		    	colG = 0;
    		    	colB = 150;
    		    	break;
    		    case 2:
    		    	colR = 255;
    		    	colG = 0;
    		    	colB = 255;
    		    	break;
    		    case 3:
    		    	colR = 0;
    		    	colG = 255;
    		    	colB = 255;
    		    	break;
    		    case 4:
    		    	colR = 0;
    		    	colG = 255;
    		    	colB = 0;
    		    	break;
    		    case 5:
    		    	colR = 0;
    		    	colG = 0;
    		    	colB = 255;
    		    	break;
    		    case 6:
    		    	colR = 100;
    		    	colG = 200;
    		    	colB = 255;
    		    	break;
    		    case 7:
    		    	colR = 0;
    		    	colG = 50;
    		    	colB = 50;
    		    	break;
    		    case 8:
    		    	colR = 180;
    		    	colG = 150;
    		    	colB = 100;
    		    	break;
    		    case 9:
    		    	colR = 100;
    		    	colG = 100;
    		    	colB = 100;
    		    	break;
    		    default:
    		    	colR = 0;
    		    	colG = 0;
    		    	colB = 0;
    		    }
    		    
    		    paint.setStyle(Paint.Style.STROKE);
    			paint.setColor(Color.rgb(colR, colG, colB));
    			paint.setStrokeWidth(6);
    			paint.setPathEffect(e4);
    			canvas.drawPath(p, paint);
    			paint.setPathEffect(null);
    			
				// The marker is placed from ValuesCol 8/9 (lat/lon), not from the last route
				// point; without a latitude the vehicle gets no marker.
				if (I.systemColl.get(k).ValuesCol.get(8) == null) continue;
				in3 = new GeoPoint (Double.parseDouble(I.systemColl.get(k).ValuesCol.get(8)), Double.parseDouble(I.systemColl.get(k).ValuesCol.get(9)));
				out3 = new Point();
				I.OSMmap.getProjection().toPixels(in3, out3);
				
				if (!I.systemColl.get(k).Colored) canvas.drawBitmap(I.systemIcon, out3.x - I.systemIcon.getWidth()/2, out3.y - I.systemIcon.getHeight()/2, null);
				else canvas.drawBitmap(I.systemCIcon, out3.x - I.systemCIcon.getWidth()/2, out3.y - I.systemCIcon.getHeight()/2, null);
				
				if (I.systemColl.get(k).incomingData == 1) paint.setColor(Color.CYAN);
				else if (I.systemColl.get(k).incomingData == 2) paint.setColor(Color.WHITE);
				
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(out3.x, out3.y, (float)(15*I.SCALE/1.5), paint);
				
				/* Draw heading indicator from the last two route points */
				in4 = new GeoPoint (I.systemColl.get(k).V_points.get(I.systemColl.get(k).V_points.size() - 2).y, I.systemColl.get(k).V_points.get(I.systemColl.get(k).V_points.size() - 2).x);
				out4 = new Point();
				I.OSMmap.getProjection().toPixels(in4, out4);
				in5 = new GeoPoint (I.systemColl.get(k).V_points.get(I.systemColl.get(k).V_points.size() - 1).y, I.systemColl.get(k).V_points.get(I.systemColl.get(k).V_points.size() - 1).x);
				out5 = new Point();
				I.OSMmap.getProjection().toPixels(in5, out5);
				
				// Skipped when both points share an x pixel, so straight vertical movement draws
				// no tick. Example: (100,100) to (200,200) gives atan2 45°, so theta is 135 and
				// the tick points down-right, the way the vehicle moved.
				if (out4.x != out5.x)
				{
					double theta = 90 + Math.atan2((out5.y - out4.y), (out5.x - out4.x)) * 360/2/Math.PI;
					// The computed heading is kept on the vehicle object even when no tick is
					// drawn.
					I.systemColl.get(k).theta = theta;
					paint.setStyle(Paint.Style.STROKE);
	                paint.setColor(0xFF000000);
	                paint.setStrokeWidth(5);
	                if (out4.x != out5.x || out4.y != out5.y)
	                {
	                	canvas.drawLine(out3.x, out3.y, (float)(out3.x + 20 * Math.cos(2*Math.PI*(90 - theta)/360)), (float)(out3.y - 20 * Math.sin(2*Math.PI*(90 - theta)/360)), paint);
	                }
				}
				
				if (I.systemColl.get(k).State == 1) paint.setColor(Color.argb(255, 0, 150, 0));
				else paint.setColor(Color.RED);
				
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(out3.x, out3.y, (float)(8*I.SCALE/1.5), paint);
				
				paint.setAntiAlias(true);				
				paint.setTextAlign(Align.CENTER);
				paint.setTypeface(I.fontB);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setTextSize((int)(25*I.SCALE/1.5));
				paint.setTextAlign(Align.CENTER);
				
				Path path = new Path();
				path.moveTo(out3.x - 350, out3.y);
				path.lineTo(out3.x + 350, out3.y);
				
				if (I.accepted_call) canvas.drawTextOnPath(I.systemColl.get(k).PlateNo, path, 0, (int)(40*I.SCALE/1.5), paint);
				else if (I.MyPhoneNumber.equals("300000000000")) canvas.drawTextOnPath(I.systemColl.get(k).PlateNo, path, 0, (int)(40*I.SCALE/1.5), paint);
				else canvas.drawTextOnPath(Integer.toString(k+1), path, 0, (int)(40*I.SCALE/1.5), paint);
			}
		}

	}
	
	/**
	 * Only places with locked 0 are drawn. Type 1 uses the hotel icon sized by the square of the
	 * zoom: zoom 15 gives 15*15*0.3 = 67 px. The icon is bottom-centred on the point.
	 */
	static void drawOnePlace(Canvas canvas, Paint paint, int k)
	{
		if (I.placeColl.get(k).locked == 0)
		{
			GeoPoint in1 = new GeoPoint(I.placeColl.get(k).Lat, I.placeColl.get(k).Lon);
			Point out1 = new Point();
			I.OSMmap.getProjection().toPixels(in1, out1);
			
			Bitmap scaledbitmap = null;
			try
			{
				if (I.placeColl.get(k).Type == 1)
				{
					scaledbitmap = Bitmap.createScaledBitmap(I.hotelIcon, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
				}
				canvas.drawBitmap(scaledbitmap, out1.x - scaledbitmap.getWidth()/2, out1.y - scaledbitmap.getHeight(), null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// The name shows at zoom 15 or above, or always for the selected place: red when
			// selected, blue otherwise.
			if (I.zoomL >= 15 || I.selectedPlaceID == k)
			{
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);				
				paint.setTextAlign(Align.CENTER);
				paint.setTypeface(I.fontB);
				paint.setStrokeWidth(4);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize((int)(20*I.SCALE/1.5));
				if (I.selectedPlaceID == k)
				{
					paint.setColor(0xFFFF3333);
				}
				else
				{
					paint.setColor(0xFF0033FF);
				}
				paint.setTextAlign(Align.CENTER);
				
				Path path = new Path();
				path.moveTo(out1.x - 300, out1.y);
				path.lineTo(out1.x + 300, out1.y);
				canvas.drawTextOnPath(I.placeColl.get(k).Name, path, 0, (int)(25*I.SCALE/1.5), paint);
			}
		}
	}
	
	/**
	 * Any exception thrown outside drawOnePlace's own handler ends the loop for this frame without
	 * a trace.
	 */
	static void drawPlaces(Canvas canvas, Paint paint)
	{
		try
		{
			for (int k = 0; k < I.placeColl.size(); k++)
			{
				drawOnePlace(canvas, paint, k);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Each station's Firm is compared with gasFirmList entries 1 to 16 to pick its icon, sized
	 * like the place icons. From zoom 10 up, a translucent price box goes under the point, green
	 * when the price equals minFuelPrice exactly and yellow otherwise.
	 */
	static void drawGas(Canvas canvas, Paint paint)
	{
		
		paint.setStrokeWidth(4);
	
		paint.setTextAlign(Align.CENTER);
		paint.setTypeface(I.fontB);
		// Paint the text
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize((int)(20*I.SCALE/1.5));
		
		try
		{
			for (int k = 0; k < I.gasColl.size(); k++)
			{
				GeoPoint in1 = new GeoPoint(I.gasColl.get(k).Lat, I.gasColl.get(k).Lon);
				Point out1 = new Point();
				I.OSMmap.getProjection().toPixels(in1, out1);
				try
				{
					Bitmap scaledbitmap = null;
					if (I.gasColl.get(k).Firm.equals(I.gasFirmList[1]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon1, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[2]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon2, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[3]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon3, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[4]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon4, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[5]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon5, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[6]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon6, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[7]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon7, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[8]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon8, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[9]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon9, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[10]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon10, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[11]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon11, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[12]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon12, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[13]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon13, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[14]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon14, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[15]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon15, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					else if (I.gasColl.get(k).Firm.equals(I.gasFirmList[16]))
					{
						scaledbitmap = Bitmap.createScaledBitmap(I.gasIcon16, (int)(I.zoomL * I.zoomL * 0.3), (int)(I.zoomL * I.zoomL * 0.3), true);
					}
					
					canvas.drawBitmap(scaledbitmap, out1.x - scaledbitmap.getWidth()/2, out1.y - scaledbitmap.getHeight(), null);
					if (I.zoomL >= 10)
					{
						if (I.minFuelPrice == I.gasColl.get(k).Price)
						{
							paint.setColor(0xFF00FF00);
						}
						else
						{
							paint.setColor(0xFFFFFF00);
						}
						paint.setStyle(Paint.Style.FILL);
						paint.setAntiAlias(true);
						// setColor resets alpha, so the alpha must be applied after the colour.
						// The later setColor(BLACK) restores full opacity for the price text.
						paint.setAlpha(100);
						RectF drawRect = new RectF();
						// A 60-px-wide box from 1 to 30 px below the point, scaled by SCALE/1.5,
						// so it sits under the bottom-centred icon.
						drawRect.set(out1.x - (int)(30*I.SCALE/1.5), out1.y + (int)(1*I.SCALE/1.5),
								     out1.x + (int)(30*I.SCALE/1.5), out1.y + (int)(30*I.SCALE/1.5));
						canvas.drawRect(drawRect, paint);
						paint.setColor(Color.BLACK);
					
						Path path = new Path();
						path.moveTo(out1.x - 300, out1.y);
						path.lineTo(out1.x + 300, out1.y);
						canvas.drawTextOnPath(Double.toString(I.gasColl.get(k).Price), path, 0, (int)(25*I.SCALE/1.5), paint);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		
	}
	
	 
	 /**
	  * Makes p fade the destination along one edge. DST_IN keeps existing pixels in proportion to
	  * a gradient that runs from transparent at the edge to opaque black bSize inward. Sides 1 to
	  * 4 are left, top, right and bottom.
	  */
	 private void setFramePaint(Paint p, int side, float iw, float ih)
	 {
		    p.setShader(null);
		    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		    int c1 = 0;
		    int c2 = 0;
		    float g1x = 0, g1y = 0, g2x = 0, g2y = 0;
		    // bSize becomes 10% of ih. Example: ih 500 gives a 50-px fade.
		    float bSize = 0.1f;
		    if (iw > ih)
		      bSize = ih * bSize;
		    else
		      bSize = ih * bSize;
		    if (side == 1)
		    {
		      g1x = 0;
		      g1y = ih / 2;
		      g2x = bSize;
		      g2y = ih / 2;
		      c1 = 0x00000000;
		      c2 = 0xFF000000;
		    }
		    else if (side == 2)
		    {
		      g1x = iw / 2;
		      // The top gradient starts above the image. Example: SCALE 1.5 gives (1.2*200)/1.5,
		      // so it starts at -160.
		      g1y = -(int)((I.SCALE-0.3)*200/1.5);
		      g2x = iw / 2;
		      g2y = bSize;
		      c1 = 0x00000000;
		      c2 = 0xFF000000;
		    }
		    else if (side == 3)
		    {
		      g1x = iw;
		      g1y = ih / 2;
		      g2x = iw - bSize;
		      g2y = ih / 2;
		      c1 = 0x00000000;
		      c2 = 0xFF000000;
		    }
		    else if (side == 4)
		    {
		      g1x = iw / 2;
		      g1y = ih;
		      g2x = iw / 2;
		      g2y = ih - bSize;
		      c1 = 0x00000000;
		      c2 = 0xFF000000;
		    }
		    // CLAMP keeps the end colours beyond the gradient, so everything past bSize stays
		    // fully opaque.
		    p.setShader(new LinearGradient(g1x, g1y, g2x, g2y,  
		      c1, c2, Shader.TileMode.CLAMP));
		 }
	 
	 /**
	  * Converts the GPS accuracy into a pixel radius. The point 100 px right of the position is
	  * projected to the map and its distance in metres from myLatitude/myLongitude is measured.
	  * The radius is then 100*Accuracy divided by that distance, in integer arithmetic. Example:
	  * 100 px spanning 50 m with accuracy 20 gives 40 px.
	  */
	 void draw_circle_around_position (Canvas canvas, Paint paint, double x, double y)
	 {
			// draw accuracy circle around main position
			if (I.gpsFix == true)
			{
				GeoPoint geoPoint2 = (GeoPoint)I.OSMmap.getProjection().fromPixels((int)(x + 100), (int)y);
				
				double lonE = geoPoint2.getLongitude();
				double latE = geoPoint2.getLatitude();
				
				float[] results = new float[2];
				Location.distanceBetween(I.myLatitude, I.myLongitude, latE, lonE, results);
				long dist = (long)results[0];
				dist = 100*((int)I.Accuracy)/dist;
				
		        paint.setStyle(Paint.Style.FILL);
		        paint.setColor(0x100000FF);
		        // The circle centre is offset from the marker by ApixX/ApixY. A faint fill is
		        // drawn first, then a stronger outline over it.
		        canvas.drawCircle((float) (x - I.ApixX), (float) (y - I.ApixY), dist, paint);
		        paint.setStrokeWidth(2);
		        paint.setStyle (Paint.Style.STROKE) ;
		        paint.setColor (0x500000FF) ;
		        canvas.drawCircle ((float) (x - I.ApixX), (float) (y - I.ApixY), dist, paint);
			}
			
	 }
	 
	 /**
	  * A 15-px-long, 8-px-tall arrow pointing along +x. PathDashPathEffect turns it to follow the
	  * path's direction.
	  */
	 private static Path makePathDash() {
			Path p = new Path();
			p.moveTo(5, 0);
			p.lineTo(0, -4);
			p.lineTo(10, -4);
			p.lineTo(15, 0);
			p.lineTo(10, 4);
			p.lineTo(0, 4);
			return p;
	 }
	 
	 void DisplayToast(String msg)
	 {
		 // Shows msg briefly using I.BasicContext.
		 Toast.makeText(I.BasicContext, msg, Toast.LENGTH_SHORT).show();
	 }
	 
	 @Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Always false, so any view this listener is set on keeps its own touch handling.
		return false;
	}
	 
}
