/*
 * Runs the main screen of a taxi-finding app: it shows a tiled map with the user's position, lets
 * the user pick a pickup point, and exchanges text lines with a dispatch server, each line
 * starting with "&&", a two-digit code and fields joined by "_". Nearly all state lives in static
 * fields that the menu classes and other project classes also read, so onCreate must run first.
 * onCreate binds the views, reads saved preferences, builds the timers and radial menus, and
 * starts a loop that opens the server socket and starts a ClientThread. Location fixes flow
 * through locationListener into myLatitude/myLongitude and MylastPosition, and the buttons build
 * requests from centerLatitude/centerLongitude. onDestroy saves preferences and ends the process.
 */
package com.welridor.taxitrack;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welridor.taxitrack.RadialMenuWidget.RadialMenuEntry;
import com.google.android.maps.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The activity doubles as a global holder: static helpers such as center_and_zoom, DisplayToast
 * and the write_* methods reach views and preferences through these static fields. They only work
 * after onCreate has assigned them.
 */
public class I extends Activity implements View.OnClickListener {

	/**
	 * Assigned in onCreate from getBaseContext(). Static helpers and menu entries use it for
	 * strings, resources and toasts, so calling them before onCreate fails on a null context.
	 */
	public static Context BasicContext = null;
	/**
	 * The live activity instance. Static menu classes use it as the owner of the AlertDialogs they
	 * build, because a dialog needs an activity context rather than BasicContext.
	 */
	public static I ProgramAct = null;

	/**
	 * Display density read in onCreate. valuePixels is 10 dp rounded to pixels; for example,
	 * density 2.0 gives 10 * 2.0 + 0.5 = 20.5, truncated to 20.
	 */
	public static float SCALE = 0;
	public static int valuePixels;
	/**
	 * Thirty-second countdown with one-second ticks, built in onCreate. While it runs,
	 * cntTimerRunning is true and the search button refuses to act; onFinish clears accepted_call
	 * and hides waitanswer.
	 */
	public static CountDownTimer cntTimer = null;

	public static boolean cntTimerRunning = false;
	public static NotificationCompat.Builder builder;
	public static int notification_id = 1;

	private final static int SMS_PORT = 8091;
	private static final String SMS_SENT = "SMS_SENT";
	private static final String SMS_DELIVERED = "SMS_DELIVERED";
	/**
	 * sendSms copies at most this many characters in binary mode, and in text mode splits any
	 * message longer than this into parts.
	 */
	private static final int MAX_SMS_MESSAGE_LENGTH = 160;

	private static final int ANIMATION_TIME = 240;

	public static Handler handler = new Handler();
	/**
	 * Raw list of taxi IMEI strings that the user has marked. menuItemA4 toggles entries, and the
	 * list is stored as JSON under "ColorTaxis".
	 */
	public static List listColorTaxis = new ArrayList();
	public static ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

	/**
	 * myPrefs and editor are assigned in read_Parameters_fromPreferences. Every read_* and write_*
	 * method uses them, so that call has to come before any other preference access.
	 */
	public static SharedPreferences myPrefs;
	public static SharedPreferences.Editor editor;

	/**
	 * Partial wake lock, created once in onCreate. The movement flag pairs its acquire in onResume
	 * with its release in onDestroy, so it is never acquired twice without a release.
	 */
	static PowerManager.WakeLock lockStatic = null;

	public static String MyCountryCode;
	public static String MyIMEI;
	public static String MyPhoneNumber = "";
	public static String strAddress;

	public static TextView popupmsg1, popupmsg2, popupmsg3, popupmsg4, popupcount, taximsg2, txtSystemLabel;

	public static EditText VChat;
	public static Button btnSearch, btnSendChat;
	public static ToggleButton chkIcons;
	public static Spinner cmbPeriod;
	public static ListView listViewChat;
	public static TextView txtStatus, txtZoom;

	// Gas stations
	public static TextView txtGasName, txtGasFirm, txtGasAddress, txtGasPrice;
	public static int selectedFirm = 0;
	public static int selectedType = 0;
	/**
	 * The index chosen from this list is sent as-is in the "&&10" request, so position 0 is sent
	 * as 0.
	 */
	static final CharSequence[] gasFirmList = new CharSequence[] { "ΟΛΕΣ",
			"SILKOIL", "REVOIL", "AVIN", "BP", "ΑΝΕΞΑΡΤΗΤΟ ΠΡΑΤΗΡΙΟ", "SHELL",
			"EKO", "ΕΛΙΝΟΙΛ", "JETOIL", "ΑΙΓΑΙΟ (AEGEAN)", "CYCLON", "KAOIL",
			"ΕΤΕΚΑ", "ΑΡΓΩ", "KMOIL", "MEDOIL", "ΤΡΙΑΙΝΑ" };

	/**
	 * The index chosen here is sent as selectedType + 1, so fuel types go to the server starting
	 * at 1, while firms start at 0.
	 */
	static final CharSequence[] gasTypeList = new CharSequence[] {
			"Αμόλυβδη 95 οκτ.", "Αμόλυβδη 100 οκτ.", "Super", "Diesel Κίνησης",
			"Diesel Θέρμανσης", "Υγραέριο κίνησης (Autogas)",
			"Diesel Θέρμανσης Κατ΄οίκον" };

	public static double minFuelPrice;
	public static double destinationLat = 0, destinationLon = 0;
	public static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"dd-MM-yyyy");
	public static SimpleDateFormat timeFormatter = new SimpleDateFormat(
			"HH:mm:ss");
	/**
	 * myGsm holds a 0–100 signal value computed in onSignalStrengthsChanged.
	 */
	public static int myGsm, myBat;
	public static int myCharging = 0;
	public static Random rnd = new SecureRandom();
	/**
	 * Pending verification code. 0 means no code is pending; processSMS resets it to 0 after every
	 * SMS it handles.
	 */
	public static int randno = 0;
	public static float sensor_Pitch, sensor_Roll, sensor_Azimuth;
	public static TelephonyManager telManager;
	public static GsmCellLocation GSMlocation;
	public static PhoneStateListener signalListener;
	public static WindowManager mWindowManager;

	public static Timer tmrRefreshMap;
	public static Timer tmrKeepAliveConnection;
	public static Timer tmrCheckOffline;

	public static int randomColor = 1000;

	public static ArrayList<OverlayItem> overlayItemArray;

	public static TextView textFPS;

	public static View currentView = null;
	public static View previousView = null;
	/**
	 * PointCustom keeps longitude in x and latitude in y, as addMyPosition shows. The -999 values
	 * in MylastPosition mean no fix yet, and myPositionButton tests x against -999.
	 */
	public static PointCustom touch = new PointCustom(0.0, 0.0, "");
	public static PointCustom selectPoint = new PointCustom(-1.0, -1.0, "");

	public static PointCustom MylastPosition = new PointCustom(-999.0, -999.0,
			"");

	/**
	 * Points of the current route. road_instructions drops the ones already passed, and
	 * tmrRefreshMap keeps redrawing the map while this list or systemColl is non-empty.
	 */
	public static List<PointCustom> r_points = new ArrayList<PointCustom>();

	public static Route route = new Route();

	public static String GPSport = "", fullPath = "", pathOnly = "", alarm = "";

	public static InetAddress serverAddr;

	public static GraphicsFunc grf = new GraphicsFunc();
	/**
	 * Keeps between 3 and 7 decimals. The location listener formats with it and parses back with
	 * numberFormat to round coordinates; for example, 37.975424219 becomes "37.9754242" and then
	 * 37.9754242.
	 */
	public static DecimalFormat coords = new DecimalFormat("0.000####");
	/**
	 * Pads to three digits, so 5 becomes "005"; period1 pads to two, so 5 becomes "05".
	 */
	public static DecimalFormat period = new DecimalFormat("000");
	public static DecimalFormat period1 = new DecimalFormat("00");
	static final boolean USE_CACHE = true;

	public static boolean Lock;

	/**
	 * -999 marks "no value yet" for the live fix and for the chosen pickup point.
	 */
	public static double myLatitude = -999.0, myLongitude = -999.0,
			selLatitude = -999.0, selLongitude = -999.0;
	public static double centerLatitude = 0, centerLongitude = 0;
	public static double homeLatitude = 37.9754242, homeLongitude = 23.7362194;
	public static int homeZoom = 9;
	public static double point1Latitude = 0, point1Longitude = 0,
			point2Latitude = 0, point2Longitude = 0;
	public static int point1X = 0, point1Y = 0, point2X = 0, point2Y = 0;
	public static IMapController mapController;
	public static MapView OSMmap;

	/**
	 * listViewPosition stays -1 until a chat row is tapped, and the chat send button requires a
	 * value above -1.
	 */
	public static int m_height, m_width, listViewPosition = -1;

	public static double dHDOP = 100.0;

	public static LinearLayout msg_layout;
	public static RelativeLayout taxicoming, tpanelfooter, page1, header,
			advertisement, waitanswer, gasinfo;
	/**
	 * Arms the two-presses-to-exit window in onBackPressed; a delayed runnable clears it after
	 * 2000 ms.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	public static ImageView myGasButton, zoomInButton, zoomOutButton,
			myPositionButton, imgGps, imgServer, licence;

	public static boolean gpsFirstFix = false, gpsEnabled = false, gpsFix,
			dataEnabled;
	/**
	 * hasSelectedPickUpPoint is set by pressed_search_for_taxis and cleared by
	 * pressed_change_pickup_point. It decides whether the position button centres on the live fix
	 * or on the chosen point.
	 */
	public static boolean startSelectPos = false, ErrorFlag = false,
			loadRoute = false, hasSelectedPickUpPoint = false,
			waiting_for_taxis = false, boarding = false, disembarkation = false;
	/**
	 * Cleared by check_server_connection. If it is still false 7 seconds later, that method
	 * switches ports and drops the connection.
	 */
	public static boolean hasPortCommunication = false;
	public static long oldDistance = -1L;

	public static boolean call_flag = false, gpsV = true, chkD = true;
	/**
	 * connected is 0 when disconnected and 1 while the connect loop is trying.
	 * updateConnectedStatus shows the connected icon only for 2, and the search and gas requests
	 * also require 2. selectedID indexes systemColl for menuItemA4. focusedSystem is set to -999
	 * by the position button and to -1 by menuItemC5.
	 */
	public static int connected = 0, flash1 = 0, zoomL = 1, mapV = 1,
			grow_distance = 0, focusedSystem = -999, selectedID = -1,
			selectedPlaceID = -1, selectedGasID = -1;
	public static int tileSizeinPixels = 256;
	public static int ApixX, ApixY, DpixX, DpixY;
	/**
	 * The connect loop uses the current value on each attempt. check_server_connection swaps it
	 * between 2001 and 9980, and it is saved to preferences.
	 */
	public static int MyServerPort = 2001;
	public static int OpixX, OpixY, OpixXinit, OpixYinit;

	public static int latestPOI = -1;

	/**
	 * Boxed flag. read_Parameters_fromPreferences only raises it from stored data and forces it to
	 * false when no phone number is saved; processSMS sets it after a matching SMS.
	 */
	public static Boolean Registered = false;

	ImageView wheel;
	ITileSource GoogleRoads;

	private AlarmManager mAlarmManager;
	private PendingIntent pi;

	/**
	 * Shared writer for protocol lines. Every sender checks it for null, and error paths set it
	 * back to null so that sends stop until a new connection exists.
	 */
	public static PrintWriter out = null;
	public static BufferedReader in = null;
	public static Socket socket;
	public SmsSentTracker smsSentObserver = new SmsSentTracker(new Handler());
	private static final char[] TimeLeft = null;
	public static NotificationManager notificationManager;

	public static boolean movement = false;
	public static ContentResolver contentResolver;
	public static LocationManager GPSManager;
	public static String GPSprovider;
	public static GpsStatus gps_status;
	public static float Accuracy;
	public static Locale theLocale = Locale.getDefault();
	public static NumberFormat numberFormat = DecimalFormat
			.getInstance(theLocale);
	public static PendingIntent pendingIntent;
	public static PowerManager mPowerManager;
	public static AudioManager aAudioManager = null;
	public static MediaPlayer mp;

	public static boolean action_move = true;
	public static boolean accepted_call = false;
	public static ArrayAdapter<String> adapterSystem;
	public static Bitmap pickupIcon, targetIcon, hotelIcon, gasIcon1,
			gasIcon2, gasIcon3, gasIcon4, gasIcon5, gasIcon6, gasIcon7,
			gasIcon8, gasIcon9, gasIcon10, gasIcon11, gasIcon12, gasIcon13,
			gasIcon14, gasIcon15, gasIcon16, systemIcon, systemCIcon;

	public static Address address;
	public static Geocoder gc;
	private double mCurrAngleWheel = 0;
	private double mPrevAngleWheel = 0;
	private double mCurrAngleHand = 0;
	private double mPrevAngleHand = 0;

	/**
	 * Taxis shown on the map. tmrCheckOffline reads ValuesCol entries 1 and 2 as date and time,
	 * and State 1 is turned into 0 when that time is stale. systemCollTemp has the same element
	 * type.
	 */
	public static ArrayList<VSystem> systemColl = new ArrayList<VSystem>();
	public static ArrayList<VSystem> systemCollTemp = new ArrayList<VSystem>();
	public static ArrayList<VHistory> historyColl = new ArrayList<VHistory>();
	public static ArrayList<VPlace> placeColl = new ArrayList<VPlace>();
	public static ArrayList<VGas> gasColl = new ArrayList<VGas>();
	/**
	 * Mode of btnSearch: true means the next press requests taxis, false means a pickup is pending
	 * and the next press reverts it.
	 */
	public static boolean is_search_visible = true;

	public static String imsi;
	public static TextView txtPlaceName, txtPlacePhone, txtPlaceEmail,
			txtPlaceSite;
	public static Typeface font, fontB, fontBL;

	public static RadialMenuWidget pieMenuA, pieMenuC, pieMenuD;

	public static LinearLayout MenuLayout;
	public static File cacheDir = null;

	public static LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Fixes that carry no accuracy are ignored entirely: neither the icon nor the position
			// changes.
			if (location.hasAccuracy()) {
				Accuracy = location.getAccuracy();
				// Any reported accuracy up to 30000 m counts as a fix. Larger values switch the
				// icon to gps0 and leave the last coordinates in place.
				if (Accuracy <= 30000.0f) {
					gpsFix = true;
					imgGps.setImageBitmap(BitmapFactory.decodeResource(
							BasicContext.getResources(), R.drawable.gps1));
					try {
						// Rounds through the coords pattern and parses back with numberFormat.
						// Both use the default locale, so the decimal separator matches; a
						// ParseException keeps the previous value.
						myLatitude = numberFormat.parse(
								coords.format(location.getLatitude())).doubleValue();
						myLongitude = numberFormat.parse(
								coords.format(location.getLongitude())).doubleValue();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// first fix centers the map, unless a pickup point is already chosen
					if (!gpsFirstFix && !hasSelectedPickUpPoint) {
						centerLatitude = myLatitude;
						centerLongitude = myLongitude;
						center_and_zoom(centerLatitude, centerLongitude, 16);
						gpsFirstFix = true;
						// Resolves the street name on a worker thread so that the geocoder does
						// not block the callback.
						new Thread(new AddressLookupTask(centerLatitude, centerLongitude)).start();
					}
					// Copies the new fix into MylastPosition, which road_instructions and
					// myPositionButton read, and then redraws the map.
					addMyPosition();
					OSMmap.invalidate();
				} else {
					gpsFix = false;
					imgGps.setImageBitmap(BitmapFactory.decodeResource(
							BasicContext.getResources(), R.drawable.gps0));
				}
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Scans /proc/mounts for a FAT or FUSE mount, skipping any line that contains "secure" or
	 * "asec". It returns at once when the mount point (column 1) is one of the listed
	 * external-card paths. Otherwise it returns the last FAT/FUSE mount point seen, or null if
	 * none was found or reading failed; for example, "/dev/fuse /storage/emulated/0 fuse rw 0 0"
	 * is remembered and the scan continues.
	 */
	static String getExternalStorage() {

		String sdCardPath = null;
		BufferedReader bufReader = null;

		try {
			FileInputStream fs = new FileInputStream("/proc/mounts");
			DataInputStream in2 = new DataInputStream(fs);
			bufReader = new BufferedReader(new InputStreamReader(in2));
			String line;
			while ((line = bufReader.readLine()) != null) {
				if (line.contains("secure"))
					continue;
				if (line.contains("asec"))
					continue;

				if (line.contains("fat") || line.contains("fuse")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						sdCardPath = columns[1];
						if (sdCardPath.equals("/storage/extSdCard")
								|| sdCardPath.equals("/mnt/extSdCard")
								|| sdCardPath
										.equals("/sdcard/external_sd")
								|| sdCardPath.equals("/mnt/sdcard/external_sd")
								|| sdCardPath.equals("/storage/sdcard1"))
							return sdCardPath;
					}
				}
			}

			// Reached only when the scan ends without a listed path. The finally block closes the
			// reader on every path, including the early return.
			in2.close();
			
			
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			try { if (bufReader != null) bufReader.close(); } catch (IOException e) { }
		}
		return sdCardPath;
		
	}

	/**
	 * While a call is accepted and boarding has not started, back only shows a toast. Otherwise a
	 * visible msg_layout is hidden first without arming the exit window, a plain press arms it,
	 * and a second press within 2 seconds closes the activity.
	 */
	public void onBackPressed() {

		if (accepted_call && !boarding) {
			DisplayToast(BasicContext.getString(R.string.msg196));
		} else {
			if (doubleBackToExitPressedOnce) {
				super.onBackPressed();
			} else {

				if (msg_layout.getVisibility() == View.VISIBLE) {
					msg_layout.setVisibility(View.INVISIBLE);
				} else {
					this.doubleBackToExitPressedOnce = true;
					Toast.makeText(this, R.string.msg98, Toast.LENGTH_SHORT)
							.show();
				}
				// Posted on both branches, so any first press clears the flag 2 seconds later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						doubleBackToExitPressedOnce = false;
					}
				}, 2000);
			}
		}

	}

	/**
	 * Stops the map refresh and keep-alive timers; tmrCheckOffline keeps running, and location
	 * updates stay registered.
	 */
	protected void onPause() {
		tmrRefreshMap.stop();
		tmrKeepAliveConnection.stop();
		super.onPause();
	}

	/**
	 * All three timers are restarted here, so they must already exist from onCreate. On the first
	 * resume movement is still false, so the wake lock is acquired and the listener registered for
	 * both providers with 0 ms minimum time and a 10 m minimum distance.
	 */
	protected void onResume() {
		super.onResume();

		tmrRefreshMap.start();
		tmrKeepAliveConnection.start();
		tmrCheckOffline.start();
		doubleBackToExitPressedOnce = false;

		if (lockStatic != null) {
			if (!movement) {
				movement = true;
				lockStatic.acquire();
				GPSManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						0, 10, locationListener);
				GPSManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 10,
						locationListener);
			}
		}

	}

	/**
	 * Saves places, parameters and marked taxis through editor before releasing the wake lock and
	 * location updates. System.exit then ends the process, so no static state survives into the
	 * next launch.
	 */
	public void onDestroy() {

		final Intent shakeService = new Intent(BasicContext, ShakeWakeupService.class);
		shakeService.setAction("RESTART_SERVICE_COMPONENT");
		stopService(shakeService);

		write_Places_toPreferences();

		write_Parameters_toPreferences();

		write_color_Taxis_toPreferences();
		if (lockStatic != null) {
			if (movement) {
				movement = false;
				lockStatic.release();
				GPSManager.removeUpdates(locationListener);
			}
		}

		super.onDestroy();

		System.exit(0);

	}

	/**
	 * The map's size is only known once the window is laid out, so it is measured here and the map
	 * is re-centred at the current zoom.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect mScreenRectProjection = OSMmap.getIntrinsicScreenRect(null);
		m_width = mScreenRectProjection.width();
		m_height = mScreenRectProjection.height();

		center_and_zoom(centerLatitude, centerLongitude, zoomL);

	}

	/**
	 * The order matters: views are bound before preferences are read, because
	 * read_Parameters_fromPreferences calls update_permissions, which posts to txtStatus.
	 * read_History_fromPreferences needs both myPrefs and listViewChat, and the timers must exist
	 * before onResume starts them.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.initial);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		BasicContext = getBaseContext();
		ProgramAct = this;

		// onTick shows the remaining whole seconds, for example 29999 ms shows "29". It also sets
		// cntTimerRunning, which stays true until onFinish.
		cntTimer = new CountDownTimer(30 * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				cntTimerRunning = true;
				popupcount.setText(Long.toString(millisUntilFinished / 1000));
			}

			public void onFinish() {
				I.accepted_call = false;
				I.waitanswer.setVisibility(View.INVISIBLE);
				cntTimerRunning = false;

			}
		};

		gc = new Geocoder(BasicContext);

		// Removes Status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		fontB = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
		fontBL = Typeface
				.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf");

		FontHelper.applyFont(this, findViewById(R.id.main_layout),
				"fonts/Roboto-Bold.ttf");

		// An empty broadcast intent used as the content intent of notifications built from
		// builder.
		pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(pendingIntent);

		SCALE = BasicContext.getResources().getDisplayMetrics().density;
		valuePixels = (int) (10 * SCALE + 0.5f);
		contentResolver = this.getContentResolver();
		// notifyForDescendants is true, so changes anywhere under the SMS provider reach
		// smsSentObserver.
		contentResolver.registerContentObserver(Uri.parse("content://sms"),
				true, smsSentObserver);

		msg_layout = (LinearLayout) findViewById(R.id.msg_layout);
		tpanelfooter = (RelativeLayout) findViewById(R.id.tpanelfooter);
		header = (RelativeLayout) findViewById(R.id.header);
		gasinfo = (RelativeLayout) findViewById(R.id.gasinfo);
		advertisement = (RelativeLayout) findViewById(R.id.advertisement);

		listViewChat = (ListView) findViewById(R.id.listViewChat);
		listViewChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, final View arg1,
					int position, long arg3) {
				// Only records the tapped row; btnSendChat reads it to choose whom the chat line
				// goes to.
				listViewPosition = position;
			}

		});

		VChat = (EditText) findViewById(R.id.VChat);
		btnSendChat = (Button) findViewById(R.id.btnSendChat);
		btnSendChat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Checks run in this order: a row is chosen, text is not empty, a writer exists.
				// The line sent is "&&08_<phone>_<IMEI of the chosen history row>_<text>_", and
				// the text box is cleared only after sending.
				if (listViewPosition > -1) {
					if (VChat.getText().toString().length() > 0) {
						if (out != null) {
							String tempstr = "&&08_" + MyPhoneNumber + "_"
									+ historyColl.get(listViewPosition).TelePhoneIMEI + "_" + VChat.getText()
									+ "_";
							out.println(tempstr);

							VChat.setText("");
							DisplayToast(BasicContext.getString(R.string.msg187));
						} else {
							DisplayToast(BasicContext.getString(R.string.msg149));
						}
					} else {
						DisplayToast(BasicContext.getString(R.string.msg135));
					}
				} else {
					DisplayToast(BasicContext.getString(R.string.msg186));
				}

			}
		});

		page1 = (RelativeLayout) findViewById(R.id.Page1);

		popupmsg1 = (TextView) findViewById(R.id.popupmsg1);
		popupmsg2 = (TextView) findViewById(R.id.popupmsg2);
		popupmsg3 = (TextView) findViewById(R.id.popupmsg3);
		popupmsg4 = (TextView) findViewById(R.id.popupmsg4);
		taximsg2 = (TextView) findViewById(R.id.taximsg2);

		OSMmap = (MapView) findViewById(R.id.OSMmap);
		OSMmap.setBuiltInZoomControls(false);
		OSMmap.setMultiTouchControls(true);
		OSMmap.setMinZoomLevel(1);
		OSMmap.setMaxZoomLevel(20);
		OSMmap.setMapOrientation(0);
		OSMmap.setUseDataConnection(true);
		String GoogleRoadsSource[] = new String[] {
				"http://mt0.google.com/vt/v=w2.97",
				"http://mt1.google.com/vt/v=w2.97",
				"http://mt2.google.com/vt/v=w2.97" };
		// Tiles are 512 px with zoom 1–20, taken in turn from the three base URLs.
		GoogleRoads = new MyTileSourceGoogle("GoogleRoads", null, 1, 20, 512,
				".png", GoogleRoadsSource);
		OSMmap.setTileSource(GoogleRoads);

		OSMmap.invalidate();

		waitanswer = (RelativeLayout) findViewById(R.id.waitanswer);
		taxicoming = (RelativeLayout) findViewById(R.id.taxicoming);

		popupcount = (TextView) findViewById(R.id.popupcount);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Refused while a call is accepted or the countdown runs. Otherwise the press
				// either starts a search or reverts a chosen pickup point, depending on
				// is_search_visible.
				if (!accepted_call) {

					if (!cntTimerRunning) {

						if (is_search_visible) {

							// A search needs connected == 2. It clears any route, geocodes the
							// centre if no street name is known yet, and switches the button to
							// its second state before Lock is checked.
							if (connected == 2) {
								cancel_route();

								if ((strAddress == null) || (strAddress.equals(""))) {
									new Thread(new AddressLookupTask(centerLatitude, centerLongitude)).start();
								}

								is_search_visible = false;
								btnSearch.setText(BasicContext
										.getString(R.string.msg172));
								btnSearch.setBackgroundResource(R.drawable.buttonoccupied);
								advertisement.setVisibility(View.INVISIBLE);
								if (!Lock ) {
									pressed_search_for_taxis();
								} else {
									DisplayToast(BasicContext.getString(R.string.lock));
								}
							} else {
								DisplayToast(BasicContext
										.getString(R.string.msg158));
							}

						} else {
							// PRESSED ON PICKUP POINT
							is_search_visible = true;
							btnSearch.setText(BasicContext
									.getString(R.string.search));
							btnSearch.setBackgroundResource(R.drawable.buttonfree);
							// Asks the server for the lock state before the pickup point is
							// released and the map is re-centred.
							ClientThread.request_lock_state_from_server();
							pressed_change_pickup_point();
						}

					} else {
						DisplayToast(BasicContext.getString(R.string.msg202));
					}
				} else {
					DisplayToast(BasicContext.getString(R.string.msg203));
				}
			}

		});

		myPositionButton = (ImageView) findViewById(R.id.myPositionButton);
		myPositionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Without a pickup point, the map centres on the last fix at zoom 16 and geocodes
				// it, or warns when MylastPosition still holds -999. With a pickup point, it
				// centres on that point at the current zoom and stops waiting_for_taxis.
				if (!hasSelectedPickUpPoint) {
					if (MylastPosition.x == -999) {
						DisplayToast(BasicContext
								.getString(R.string.msg29));
					} else {
						focusedSystem = -999;
						center_and_zoom(MylastPosition.y, MylastPosition.x,
								16);
						centerLatitude = MylastPosition.y;
						centerLongitude = MylastPosition.x;
						new Thread(new AddressLookupTask(centerLatitude, centerLongitude)).start();
						DisplayToast(BasicContext
								.getString(R.string.msg30));
					}

				} else {
					focusedSystem = -999;
					waiting_for_taxis = false;
					center_and_zoom(selLatitude, selLongitude, zoomL);
					centerLatitude = selLatitude;
					centerLongitude = selLongitude;
					DisplayToast(BasicContext.getString(R.string.msg173));
				}

			}

		});

		myGasButton = (ImageView) findViewById(R.id.myGasButton);
		myGasButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Two single-choice dialogs in a row: the firm first, then the fuel type. The
				// choices persist in static fields across openings; Cancel in either dialog only
				// clears gasColl.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ProgramAct);
				builder.setTitle(BasicContext.getString(R.string.msg206));
				builder.setSingleChoiceItems(gasFirmList, selectedFirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								selectedFirm = which;
							}
						});

				builder.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {

										AlertDialog.Builder builder = new AlertDialog.Builder(
												ProgramAct);
										builder.setTitle(BasicContext
												.getString(R.string.msg207));
										builder.setSingleChoiceItems(
												gasTypeList,
												selectedType,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														selectedType = which;
													}
												});

										builder.setCancelable(true)
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {

															public void onClick(
																	DialogInterface dialog,
																	int id) {

																// Sending needs connected == 2, no Lock, a writer
																// and Registered. For example, firm 3 and type index
																// 0 at 37.97/23.73 send
																// "&&10_<phone>_1_3_37.97_23.73_", after gasColl is
																// cleared.
																if (connected == 2) {

																	if (!Lock) {
																		gasColl.clear();
																		String tempstr = "&&10_"
																				+ MyPhoneNumber
																				+ "_"
																				+ (selectedType + 1)
																				+ "_"
																				+ selectedFirm
																				+ "_"
																				+ centerLatitude
																				+ "_"
																				+ centerLongitude
																				+ "_";

																		if (out != null
																				&& Registered) {
																			out.println(tempstr);
																			Log.d("TaxiTrack",
																					"Send to server "
																							+ tempstr);
																			DisplayToast(BasicContext
																					.getString(R.string.msg114));
																		} else {
																			DisplayToast(BasicContext
																					.getString(R.string.msg115));
																		}
																	} else {
																		DisplayToast(BasicContext
																				.getString(R.string.lock));
																	}
																} else {
																	DisplayToast(BasicContext
																			.getString(R.string.msg158));
																}
															}
														})
												.setNegativeButton(
														BasicContext
																.getString(R.string.cancel),
														new DialogInterface.OnClickListener() {

															public void onClick(
																	DialogInterface dialog,
																	int id) {
																gasColl.clear();
															}
														});

										AlertDialog alert2 = builder.create();
										alert2.show();

									}
								})
						.setNegativeButton(
								BasicContext.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {
										gasColl.clear();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();

			}
		});

		imgServer = (ImageView) findViewById(R.id.imgServer);
		imgGps = (ImageView) findViewById(R.id.imgGps);

		zoomInButton = (ImageView) findViewById(R.id.zoomInButton);
		zoomInButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Zoom is clamped to 1–21, and a zoom change stops the waiting_for_taxis state.
				zoomL = zoomL + 1;
				if (zoomL > 21) {
					zoomL = 21;
				}

				waiting_for_taxis = false;

				txtZoom.setText(Integer.toString(zoomL));
				center_and_zoom(centerLatitude, centerLongitude, zoomL);
			}
		});

		zoomOutButton = (ImageView) findViewById(R.id.zoomOutButton);
		zoomOutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomL = zoomL - 1;
				if (zoomL < 1) {
					zoomL = 1;
				}

				waiting_for_taxis = false;

				txtZoom.setText(Integer.toString(zoomL));
				center_and_zoom(centerLatitude, centerLongitude, zoomL);
			}
		});

		licence = (ImageView) findViewById(R.id.licence);

		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtZoom = (TextView) findViewById(R.id.txtZoom);
		txtPlaceName = (TextView) findViewById(R.id.txtPlaceName);
		txtPlacePhone = (TextView) findViewById(R.id.txtPlacePhone);
		txtPlaceEmail = (TextView) findViewById(R.id.txtPlaceEmail);
		txtPlaceSite = (TextView) findViewById(R.id.txtPlaceSite);
		txtGasName = (TextView) findViewById(R.id.txtGasName);
		txtGasFirm = (TextView) findViewById(R.id.txtGasFirm);
		txtGasAddress = (TextView) findViewById(R.id.txtGasAddress);
		txtGasPrice = (TextView) findViewById(R.id.txtGasPrice);

		pickupIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.position);
		targetIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.arrow);
		systemIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.system);
		systemCIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.systemc);
		hotelIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.hotel);

		gasIcon1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas1);
		gasIcon2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas2);
		gasIcon3 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas3);
		gasIcon4 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas4);
		gasIcon5 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas5);
		gasIcon6 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas6);
		gasIcon7 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas7);
		gasIcon8 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas8);
		gasIcon9 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas9);
		gasIcon10 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas10);
		gasIcon11 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas11);
		gasIcon12 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas12);
		gasIcon13 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas13);
		gasIcon14 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas14);
		gasIcon15 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas15);
		gasIcon16 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gas16);

		// Preferences have to be read before the history, places and colour lists, because only
		// this call assigns myPrefs and editor.
		read_Parameters_fromPreferences();
		read_History_fromPreferences();
		read_Places_fromPreferences();
		read_color_Taxis_fromPreferences();

		final Intent shakeService = new Intent(BasicContext, ShakeWakeupService.class);
		shakeService.setAction("RESTART_SERVICE_COMPONENT");
		// Starts the shake service with the same action that onDestroy uses to stop it.
		startService(shakeService);

		tmrRefreshMap = new Timer(100, new Runnable() {
			@Override
			public void run() {
				// Redraws only while there are taxis or route points, so an idle map is not
				// invalidated on every tick.
				if (I.systemColl.size() > 0 || r_points.size() > 0) {
					OSMmap.invalidate();
				}
			}
		});

		// keep alive connection
		tmrKeepAliveConnection = new Timer(60000, new Runnable() {
			@Override
			public void run() {
				Log.d("TaxiTrack", "KEEP ALIVE");

				// Sends "&&06_<phone>_1_" only when registered and connected. Each keep-alive also
				// arms check_server_connection, so an unanswered one switches ports 7 seconds
				// later.
				String tempstr = "&&06_" + MyPhoneNumber
						+ "_1_";
				if (out != null && Registered) {
					out.println(tempstr);
					check_server_connection();
				}

			}
		});

		// taxis not heard from for more than 2 minutes are marked offline
		tmrCheckOffline = new Timer(30000, new Runnable() {
			@Override
			public void run() {
				Date startDate = null;
				SimpleDateFormat outputFormat = new SimpleDateFormat(
						"dd-MM-yyyy HH:mm:ss");
				Date endDate = new Date();
				for (int k = 0; k < systemColl.size(); k++) {
					try {
						// The last report is parsed as "dd-MM-yyyy HH:mm:ss" in local time. An
						// unparseable value falls back to 1900, so that taxi counts as stale.
						startDate = outputFormat.parse(systemColl.get(k).ValuesCol
								.get(1)
								+ " "
								+ systemColl.get(k).ValuesCol.get(2));
					} catch (ParseException e) {
						try {
							startDate = outputFormat
									.parse("01-01-1900 00:00:00");
						} catch (ParseException e1) {
							e1.printStackTrace();

						}
					}
					long diffInMs = endDate.getTime() - startDate.getTime();
					// More than 120 seconds since the last report moves State 1 to 0; other states
					// are left alone. For example, last seen 10:00:00 and now 10:02:01 gives 121
					// s, which is over the limit.
					if (TimeUnit.MILLISECONDS.toSeconds(diffInMs) > 120) {
						if (systemColl.get(k).State == 1) {
							systemColl.get(k).State = 0;
						}
					}
				}

			}
		});

		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		signalListener = new PhoneStateListener() {
			@Override
			public void onDataActivity(int direction) {
			}

			@Override
			public void onServiceStateChanged(ServiceState serviceState) {
			}

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

			}

			@Override
			public void onDataConnectionStateChanged(int state) {
			}

			@Override
			public void onCellLocationChanged(CellLocation location) {

			}

			@Override
			public void onCallForwardingIndicatorChanged(boolean cfi) {
			}

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				// GSM strength runs 0–31, with 99 meaning unknown. Scaling by 100/31 maps 31 to
				// 100 and 15 to 48, while 99 gives 319, which the check above 300 turns into 0.
				myGsm = signalStrength.getGsmSignalStrength();
				myGsm = (myGsm * 100) / 31;
				if (myGsm > 300) {
					myGsm = 0;
				}
				GSMlocation = (GsmCellLocation) telManager.getCellLocation();
				telManager.getNetworkOperator();

			}

		};
		// Any failure here, such as a missing permission, is swallowed, which leaves MyIMEI null.
		try {
			telManager.listen(signalListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			MyIMEI = telManager.getDeviceId();
		} catch (Exception ex) {
		}

		// Upper-cased with a fixed locale so that it matches the two-letter keys in
		// createInternationalPhoneNumber, for example "gr" becomes "GR".
		MyCountryCode = telManager.getNetworkCountryIso().toUpperCase(
				Locale.US);
		imsi = telManager.getSubscriberId();

		// reconnects to the server every 5 seconds while disconnected
		new Thread(new Runnable() {
			public void run() {

				while (true) {

					// Moving to 1 before the attempt stops later passes of this loop from opening
					// a second socket while one is pending. Every failure path resets connected to
					// 0 and out to null, so the next try comes after the 5-second sleep with the
					// current MyServerPort.
					if (connected == 0) {
						connected = 1;
						updateConnectedStatus();
						try {
							serverAddr = InetAddress
									.getByName("www.cab-dispatch.example");

							try {
								Log.d("TaxiTrack", "Connecting to Server");
								socket = new Socket(serverAddr, MyServerPort);
								int oldsize = socket.getReceiveBufferSize();
								// Doubles the socket's default receive buffer before the
								// ClientThread starts reading.
								socket.setReceiveBufferSize(oldsize * 2);

								Thread cThread = new Thread(new ClientThread());
								cThread.start();

							} catch (IOException e) {
								Log.d("TaxiTrack", "IOException ERROR");
								connected = 0;
								out = null;
								updateConnectedStatus();

							}
						} catch (UnknownHostException e) {
							Log.d("TaxiTrack", "UnknownHostException ERROR");
							connected = 0;
							out = null;
							updateConnectedStatus();
							e.printStackTrace();
						}

					}

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		}).start();

		mapController = OSMmap.getController();
		overlayItemArray = new ArrayList<OverlayItem>();

		DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(
				this);
		// The overlay shares overlayItemArray, so items added to that list appear on the map at
		// the next redraw.
		MyItemizedIconOverlay itemizedIconOverlay = new MyItemizedIconOverlay(
				overlayItemArray, null, defaultResourceProxyImpl);
		OSMmap.getOverlays().add(itemizedIconOverlay);

		GPSManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Both providers feed the same listener, with 0 ms minimum time and a 10 m minimum
		// distance.
		GPSManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 10,
				locationListener);
		GPSManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
				10, locationListener);

		gpsEnabled = GPSManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// With GPS off, network fixes still arrive; only the warning and the gps0 icon are shown
		// here.
		if (!gpsEnabled) {
			DisplayToast(BasicContext.getString(R.string.msg58));
			gpsFix = false;
			imgGps.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.gps0));

		}

		// Static, so it is created only once per process and shared with onResume and onDestroy.
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) BasicContext
					.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"GPS:LOCK");
		}

		// Menu A has entries A1, A4 and A5, menu C has C1 and C2, and menu D has D1 to D3. Each
		// entry's menuActiviated detaches its widget from a LinearLayout parent, which assumes the
		// widget is attached to one at that moment.
		pieMenuA = new RadialMenuWidget(this);
		pieMenuA.setSourceLocation(0, 0);
		pieMenuA.setShowSourceLocation(true);
		pieMenuA.setAnimationSpeed(0);

		pieMenuA.setIconSize(15, 30);
		pieMenuA.setTextSize(10);
		pieMenuA.setTextColor(Color.BLACK, 255);
		pieMenuA.setOutlineColor(Color.BLACK, 225);
		pieMenuA.setInnerRingColor(0xe0e030, 180);
		pieMenuA.setOuterRingColor(0x93c71b, 180);

		pieMenuA.setCenterCircle(new CloseA());
		pieMenuA.addMenuEntry(new menuItemA1());
		pieMenuA.addMenuEntry(new menuItemA4());
		pieMenuA.addMenuEntry(new menuItemA5());

		pieMenuC = new RadialMenuWidget(this);
		pieMenuC.setSourceLocation(0, 0);
		pieMenuC.setShowSourceLocation(true);
		pieMenuC.setAnimationSpeed(0);

		pieMenuC.setIconSize(15, 30);
		pieMenuC.setTextSize(10);
		pieMenuC.setTextColor(Color.BLACK, 255);
		pieMenuC.setOutlineColor(Color.BLACK, 225);
		pieMenuC.setInnerRingColor(0xff7590, 180);
		pieMenuC.setOuterRingColor(0xffbb4b, 180);

		pieMenuC.setCenterCircle(new CloseC());
		pieMenuC.addMenuEntry(new menuItemC1());
		pieMenuC.addMenuEntry(new menuItemC2());

		pieMenuD = new RadialMenuWidget(this);
		pieMenuD.setSourceLocation(0, 0);
		pieMenuD.setShowSourceLocation(true);
		pieMenuD.setAnimationSpeed(0);

		pieMenuD.setIconSize(15, 30);
		pieMenuD.setTextSize(10);
		pieMenuD.setTextColor(Color.BLACK, 255);
		pieMenuD.setOutlineColor(Color.BLACK, 225);
		pieMenuD.setInnerRingColor(0x80c090, 200);
		pieMenuD.setOuterRingColor(0xa0f0b0, 180);

		pieMenuD.setCenterCircle(new CloseD());
		pieMenuD.addMenuEntry(new menuItemD1());
		pieMenuD.addMenuEntry(new menuItemD2());
		pieMenuD.addMenuEntry(new menuItemD3());

		// Full-screen layout added on top of the content view; it is the LinearLayout that can
		// host the radial menus.
		MenuLayout = new LinearLayout(BasicContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		addContentView(MenuLayout, params);

		// Uses the centre and zoom just read from preferences, or the stored defaults.
		center_and_zoom(centerLatitude, centerLongitude, zoomL);

		if (Lock) {
			DisplayToast(BasicContext.getString(R.string.msg197));
		}

		// Unregistered users go to RegisterActivity; registered users see LogoActivity over this
		// screen.
		if (Registered == false) {
			Intent iReg = new Intent(getApplicationContext(),
					RegisterActivity.class);
			startActivity(iReg);
		} else {
			Intent iReg = new Intent(getApplicationContext(),
					LogoActivity.class);
			startActivity(iReg);
		}

	}

	/**
	 * Replaces listColorTaxis with a raw ArrayList parsed from the stored JSON, so the entries
	 * arrive as Strings. Any parse failure leaves the list empty. The field is reassigned, so code
	 * holding the old list keeps the cleared one.
	 */
	public static void read_color_Taxis_fromPreferences() {
		listColorTaxis.clear();
		try {

			Gson gson = new Gson();
			String json = myPrefs.getString("ColorTaxis",	"");
			if (!json.equals("")) {
				Type type = new TypeToken<ArrayList>() {
				}.getType();
				listColorTaxis = (List) gson.fromJson(json, type);
			}

		} catch (Exception ex) {

		}
	}

	public static void write_color_Taxis_toPreferences() {
		Gson gson = new Gson();
		String json = gson.toJson(listColorTaxis);
		editor.putString("ColorTaxis", json);
		editor.commit();
	}

	/**
	 * Reads the UTF-8 bytes of s as ISO-8859-7, one character per byte. ASCII passes unchanged,
	 * while each two-byte Greek letter becomes two characters; null is returned only if a charset
	 * is unsupported.
	 */
	public static String convertToUTF8(String s) {
		String out = null;
		try {
			out = new String(s.getBytes("UTF-8"), "ISO-8859-7");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return out;
	}

	/**
	 * Clears hasPortCommunication and posts a check to the main looper 7000 ms later. If nothing
	 * has set the flag by then, ports 2001 and 9980 are swapped (any other port is kept), the
	 * writer is closed, connected drops to 0 so that the connect loop retries, and a chosen pickup
	 * point is released.
	 */
	public static void check_server_connection() {

		hasPortCommunication = false;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			// no reply within 7 seconds: switch to the other port and reconnect
			public void run() {
				if (!hasPortCommunication) {

					DisplayToast(BasicContext.getString(R.string.msg208));

					if (MyServerPort == 2001) {
						MyServerPort = 9980;
					} else {
						if (MyServerPort == 9980) {
							MyServerPort = 2001;
						}
					}
					try {
						out.close();
					} catch (Exception ex) {
					}
					out = null;
					connected = 0;
					updateConnectedStatus();

					if (hasSelectedPickUpPoint) {
						pressed_change_pickup_point();
						DisplayToast(BasicContext.getString(R.string.msg195));
					}

				}
			}
		}, 7000);

	}

	/**
	 * Table entries read "CC+prefix:trunk". For "GB" and "07700900123", trunk "0" drops one
	 * leading character, giving "447700900123" once "+" is removed. Trunks "01", "06" and "09"
	 * drop two characters, and "X" keeps the whole number. The dropped characters are not compared
	 * with the trunk, and an unknown country returns the number unchanged except for "+".
	 */
	public static String createInternationalPhoneNumber(String country,
			String phonenumber) {
		String match = null;
		int i = 0;
		String number = phonenumber;
		String cc[] = { "AD+376:X", "AE+971:0", "AF+93:0", "AG+1:1",
				"AI+1:1", "AL+355:0", "AM+374:0", "AN+599:0", "AO+244:0",
				"AQ+672:0", "AR+54:0", "AS+1:1", "AT+43:0", "AU+61:0",
				"AW+297:X", "AX+358:0", "AZ+994:0", "BA+387:0", "BB+1:1",
				"BD+880:0", "BE+32:0", "BF+226:X", "BG+359:0", "BH+973:X",
				"BI+257:X", "BJ+229:X", "BL+590:X", "BM+1:1", "BN+673:X",
				"BO+591:0", "BQ+599:0", "BR+55:0", "BS+1:1", "BT+975:X",
				"BW+267:X", "BY+375:8", "BZ+501:X", "CA+1:1", "CC+61:0",
				"CD+243:0", "CF+236:X", "CG+242:X", "CH+41:0", "CI+225:X",
				"CK+682:X", "CL+56:0", "CM+237:X", "CN+86:0", "CO+57:09",
				"CR+506:X", "CU+53:0", "CV+238:X", "CW+599:0", "CX+61:0",
				"CY+357:X", "CZ+420:X", "DE+49:0", "DJ+253:X", "DK+45:X",
				"DM+1:1", "DO+1:1", "DZ+213:7", "EC+593:0", "EE+372:X",
				"EG+20:0", "EH+212:0", "ER+291:0", "ES+34:X", "ET+251:0",
				"FI+358:0", "FJ+679:X", "FK+500:X", "FM+691:1", "FO+298:X",
				"FR+33:X", "GA+241:X", "GB+44:0", "GD+1:1", "GE+995:0",
				"GF+594:0", "GG+44:0", "GH+233:0", "GI+350:X", "GL+299:X",
				"GM+220:X", "GN+224:X", "GP+590:X", "GQ+240:X", "GR+30:X",
				"GT+502:X", "GU+1:1", "GW+245:X", "GY+592:X", "HK+852:X",
				"HN+504:X", "HR+385:0", "HT+509:X", "HU+36:06", "ID+62:0",
				"IE+353:0", "IL+972:0", "IM+44:0", "IN+91:0", "IO+246:X",
				"IQ+964:0", "IR+98:0", "IS+354:X", "IT+39:X", "JE+44:0",
				"JM+1:1", "JO+962:0", "JP+81:0", "KE+254:0", "KG+996:0",
				"KH+855:0", "KI+686:0", "KM+269:X", "KN+1:1", "KP+850:X",
				"KR+82:0", "KW+965:X", "KY+1:1", "KZ+7:8", "LA+856:0",
				"LB+961:0", "LC+1:1", "LI+423:X", "LK+94:0", "LR+231:X",
				"LS+266:X", "LT+370:0", "LU+352:X", "LV+371:X", "LY+218:0",
				"MA+212:0", "MC+377:X", "MD+373:0", "ME+382:0", "MF+590:X",
				"MG+261:X", "MH+692:1", "MK+389:0", "ML+223:X", "MM+95:X",
				"MN+976:01", "MO+853:X", "MP+1:1", "MQ+596:X", "MR+222:X",
				"MS+1:1", "MT+356:X", "MU+230:X", "MV+960:X", "MW+265:X",
				"MX+52:01", "MY+60:0", "MZ+258:X", "NA+264:0", "NC+687:X",
				"NE+227:X", "NF+672:0", "NG+234:0", "NI+505:0", "NL+31:0",
				"NO+47:X", "NP+977:0", "NR+674:X", "NU+683:X", "NZ+64:0",
				"OM+968:X", "PA+507:X", "PE+51:0", "PF+689:0", "PG+675:X",
				"PH+63:0", "PK+92:0", "PL+48:0", "PM+508:X", "PN+870:0",
				"PR+1:1", "PS+970:0", "PT+351:X", "PW+680:X", "PY+595:0",
				"QA+974:X", "RE+262:X", "RO+40:0", "RS+381:0", "RU+7:8",
				"RW+250:X", "SA+966:0", "SB+677:X", "SC+248:X", "SD+249:0",
				"SE+46:0", "SG+65:X", "SH+290:X", "SI+386:0", "SJ+47:0",
				"SK+421:0", "SL+232:0", "SM+378:X", "SN+221:X", "SO+252:X",
				"SR+597:X", "SS+211:0", "ST+239:X", "SV+503:X", "SX+1:1",
				"SY+963:0", "SZ+268:0", "TC+1:1", "TD+235:X", "TG+228:X",
				"TH+66:0", "TJ+992:8", "TK+690:X", "TL+670:X", "TM+993:8",
				"TN+216:0", "TO+676:X", "TR+90:0", "TT+1:1", "TV+688:X",
				"TW+886:0", "TZ+255:0", "UA+380:0", "UG+256:0", "US+1:1",
				"UY+598:0", "UZ+998:8", "VA+39:X", "VC+1:1", "VE+58:0",
				"VG+1:1", "VI+1:1", "VN+84:0", "VU+678:X", "WF+681:X",
				"WS+685:X", "YE+967:0", "YT+262:X", "ZA+27:0", "ZM+260:0",
				"ZW+263:0" };

		// Linear search on the first two characters; the first match wins.
		while (i < cc.length) {
			if (country.equals(cc[i].substring(0, 2))) {
				match = cc[i];
				break;
			}
			i++;
		}
		if (match != null) {
			match = match.substring(2, match.length());
			String delimiter = ":";
			String[] splits = match.split(delimiter);
			String prefix = splits[0];
			String trunk = splits[1];

			// strip the national trunk prefix before adding the country code
			if (trunk.equals("0") || trunk.equals("1") || trunk.equals("8")) {
				number = prefix
						+ number.substring(1, number.length());
			} else {
				if (trunk.equals("01") || trunk.equals("06")
						|| trunk.equals("09")) {
					number = prefix
							+ number.substring(2, number.length());
				} else {
					number = prefix + number;
				}
			}
		}

		return number.replace("+", "");
	}

	/**
	 * Parses the text in the device time zone and formats it in UTC; for example, 15:00:00 local
	 * at UTC+3 becomes 12:00:00 on the same day. Unparseable input only prints the error, and the
	 * format call then gets null.
	 */
	public static String date_Local_to_UTC(String Local_time) {
		String dateAsString = "";
		SimpleDateFormat outputFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss");
		Date dt1 = null;
		try {
			dt1 = outputFormat.parse(Local_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateAsString = outputFormat.format(dt1);

		return dateAsString;
	}

	/**
	 * The reverse of date_Local_to_UTC: it parses as UTC and formats in the time zone of
	 * Calendar.getInstance().
	 */
	public static String date_UTC_to_Local(String UTC_time) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date dt = null;
		try {
			dt = sdf.parse(UTC_time);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Calendar cl = Calendar.getInstance();
		TimeZone z = cl.getTimeZone();

		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		sdf2.setTimeZone(z);
		result = sdf2.format(dt);
		return result;
	}

	/**
	 * Drops the shown taxis and re-centres on the chosen point. The flag and popup texts are reset
	 * only if a point was chosen, so repeated calls are harmless.
	 */
	public static void pressed_change_pickup_point() {
		systemColl.clear();
		centerLatitude = selLatitude;
		centerLongitude = selLongitude;
		center_and_zoom(centerLatitude, centerLongitude, zoomL);

		if (hasSelectedPickUpPoint) {
			hasSelectedPickUpPoint = false;
			popupmsg3.setText(BasicContext.getString(R.string.msg167));
			popupmsg4.setText(BasicContext.getString(R.string.msg168));
		}
		OSMmap.invalidate();
	}

	public static void pressed_search_for_taxis() {
		accepted_call = false;
		systemColl.clear();
		String tmpPos;

		// Acts only when no point is chosen. The flag is set before the phone check, so with no
		// phone number the point counts as chosen while selLatitude/selLongitude and the texts
		// stay unchanged.
		if (!hasSelectedPickUpPoint) {
			hasSelectedPickUpPoint = true;
			if (!MyPhoneNumber.equals("")) {
				waiting_for_taxis = true;
				selLatitude = centerLatitude;
				selLongitude = centerLongitude;
				// Sends "&&07_<phone>_<lat>_<lon>_" with the map centre, for example
				// "&&07_<phone>_37.9754242_23.7362194_", and arms the 7-second reply check.
				tmpPos = "&&07_" + MyPhoneNumber + "_"
						+ selLatitude + "_" + selLongitude
						+ "_";
				Log.d("TaxiTrack", "Send to server " + tmpPos);
				if (out != null && Registered) {
					out.println(tmpPos);
					check_server_connection();
				}

				popupmsg3.setText(BasicContext.getString(R.string.msg169));
				popupmsg4.setText(BasicContext.getString(R.string.msg170));
			}
		}
		OSMmap.invalidate();
	}

	/**
	 * Acquires a full wake lock that also turns the screen on, disables the keyguard, and then
	 * sets the window flags on the UI thread, because this may be called from another thread.
	 */
	public void wakeDevice() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP),	"TAG");
		wakeLock.acquire();

		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("TAG");
		keyguardLock.disableKeyguard();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow()
						.addFlags(
								WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
										| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
										| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
										| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Posts to imgServer so that background threads, such as the connect loop, can call it. Values
	 * 0 and 1 show server0, 2 shows server1, and other values keep the icon; an exception, for
	 * example before imgServer is bound, is swallowed.
	 */
	public static void updateConnectedStatus() {

		try {
			imgServer.post(new Runnable() {
				@Override
				public void run() {

					if (connected <= 1) {
						imgServer.setImageBitmap(BitmapFactory.decodeResource(
								BasicContext.getResources(),
									R.drawable.server0));
					} else {
						if (connected == 2) {
							imgServer.setImageBitmap(BitmapFactory.decodeResource(BasicContext.getResources(),
									R.drawable.server1));
						}
					}
				}
			});
		} catch (Exception ex) {

		}
	}

	public String convert_file(String name) {
		// For example, "01-02 10:30" becomes "01_02_10_30".
		return name.replace('-', '_').replace(' ', '_').replace(':', '_');
	}

	public static I getProgramActivity() {
		return ProgramAct;
	}

	/**
	 * A blocking network call, so it must run off the main thread. Bytes are cast to char one by
	 * one, so multi-byte UTF-8 letters turn into several characters. A failed request leaves the
	 * text empty, parsing fails, and an empty JSONObject is returned, never null.
	 */
	public static JSONObject getLocationInfo(String address) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			address = URLEncoder.encode(address, "UTF-8");
			HttpPost httppost = new HttpPost(
					"http://maps.google.com/maps/api/geocode/json?address="
							+ address + "&sensor=false");
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			stringBuilder = new StringBuilder();
			response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();

			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return jsonObject;
	}

	@Background
	protected static void find_route(double startLat, double startLon,double endLat, double endLon) {

		 // Clears loadRoute and remembers the destination so road_instructions can recompute a
		 // route from a new position. The old route is cleared before the DownloadTask starts.
		 loadRoute=false;

		 destinationLat = endLat;
		 destinationLon = endLon;
		cancel_route();

		try {
			String url = "http://maps.googleapis.com/maps/api/directions/json?origin=" + startLat + "," + startLon
					+ "&destination=" + endLat + "," + endLon + "&sensor=false";
			DownloadTask task = new DownloadTask();
			task.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast(BasicContext.getString(R.string.msg83));
		}
	}

	/**
	 * Clears route points, segments and r_points together so that the map and road_instructions
	 * never see half a route. Exceptions, for example before the map exists, are only printed.
	 */
	private static void cancel_route() {

		try {

			route.getPoints().clear();
			route.getSegments().clear();
			r_points.clear();

			OSMmap.invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Finds the route point nearest to MylastPosition. Within 50 m it either ends the route or
	 * trims the points already passed. Beyond 100 m it requests a new route unless loadRoute is
	 * set, and between 50 and 100 m it does nothing.
	 */
	public static void road_instructions(){

		if (r_points.size() > 0)
		{
			double dist = 0.0;
			double min_dist = 999999.0;
			float[] results = new float[2];
			int pointer = -1;

			for (int k = 0; k < r_points.size(); k++)
			{
				try
				{

					Location.distanceBetween(MylastPosition.y, MylastPosition.x, r_points.get(k).y, r_points.get(k).x, results);
					// If distanceBetween throws, dist keeps the previous point's value.
					dist = results[0];

				}
				catch (Exception kk) {}
				if (dist < min_dist)
				{
					min_dist = dist;
					pointer = k;
				}
			}

			if (min_dist < 50.0)
			{
				// With 20 points and the nearest at index 18, 20 - 18 = 2 is under 3, so the route
				// counts as finished and is cleared.
				if (r_points.size() - pointer < 3)
				{
					//Arrived
					cancel_route();
				}
				else
				{
					for (int j = 0; j < route.getSegments().size() - 1; j++)
					{
						GeoPoint gp1 = route.getSegments().get(j).startPoint();
						try
						{
							Location.distanceBetween(MylastPosition.y, MylastPosition.x, gp1.getLatitudeE6() / 1E6, gp1.getLongitudeE6() / 1E6, results);
						}
						catch (Exception jj){}
					}

					// drop the route points already passed
					for (int k = 0; k < pointer; k++)
					{
						// Removing index 0 pointer times shifts the nearest point to index 0; for
						// example, nearest index 5 removes 5 points.
						r_points.remove(0);
					}
				}
			}
			else
			{
				// the user has moved away from the current road
				// for more than 100 meters
				if (min_dist > 100.0 && !loadRoute)
				{
					find_route(MylastPosition.y,MylastPosition.x,destinationLat,destinationLon);
				}
			}
		}

	}



	/**
	 * Touches views, so it must run on the UI thread. It also records zoomL and updates the zoom
	 * label, so those always match the map.
	 */
	public static void center_and_zoom(double lat, double lon, int zoom) {

		mapController.setZoom(zoom);
		mapController.setCenter(new org.osmdroid.util.GeoPoint(lat, lon));

		OSMmap.invalidate();
		txtZoom.setText(Integer.toString(zoom));
		zoomL = zoom;

	}

	/**
	 * Returns at once; a worker fills the shared address and sets strAddress to the street name
	 * only when the lookup succeeds. Otherwise strAddress keeps its old value.
	 */
	public static void getAddress(final double lat, final double lon) {

		new Thread(new Runnable() {
			public void run() {

				address = null;

				try {
					address = gc.getFromLocation(lat, lon, 1).get(0);
				} catch (Exception e) {
				}

				if (address != null) {
					strAddress = address.getThoroughfare();
				}

			}

		}).start();

	}

	public static Bitmap getBitmapScreenshot(View view) {

		// Measures and lays out the view at its current size and position, then copies its drawing
		// cache into a new bitmap. The view must have a non-zero size for the cache to exist.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout((int) view.getX(), (int) view.getY(),
				(int) view.getX() + view.getMeasuredWidth(),
				(int) view.getY() + view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;

	}

	public static void sendMyPosition() {

		// Sends "&&01_<phone>_<UTC time>_1_<lat>_<lon>_0_" only when registered, connected and a
		// writer exists. checkError flushes the line and reports failure, which marks the link as
		// down so the connect loop reconnects.
		if (Registered && !MyPhoneNumber.equals("")) {

			String strPos = "";
			SimpleDateFormat outputFormat = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss");
			String currentDateTimeString = outputFormat.format(new Date());
			String date1 = date_Local_to_UTC(currentDateTimeString);

			if (connected == 2 && out != null) {

				strPos = "&&01_" + MyPhoneNumber + "_" + date1 + "_1_"
						+ myLatitude + "_" + myLongitude + "_0_";
				Log.d("TaxiTrack", "Send to server :" + strPos);

				out.println(strPos);
				if (out.checkError()) {
					connected = 0;
					out = null;
					updateConnectedStatus();
				}

				Log.d("TaxiTrack", "Sent position ");
			}
		}
	}

	public static void addMyPosition() {

		SimpleDateFormat outputFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss");
		String currentDateTimeString = outputFormat.format(new Date());
		new PointCustom(I.myLongitude, I.myLatitude,
				currentDateTimeString);

		// Only MylastPosition keeps the fix (y is latitude, x is longitude); the PointCustom built
		// above is not stored.
		MylastPosition.y = myLatitude;
		MylastPosition.x = myLongitude;

	}

	private static void calcDistancePlace()
	{
	}

	/**
	 * One of four child entries that only menuItemA3 lists. Choosing any of them just closes
	 * pieMenuA.
	 */
	public static class ChildItemA31 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.omenua_9);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.omenua_9);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	public static class ChildItemA32 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.omenua_10);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.omenua_10);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	public static class ChildItemA34 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.omenua_12);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.omenua_12);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	public static class ChildItemA35 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.omenua_13);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.omenua_13);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	public static class menuItemA1 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenua_1);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenua_1);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		/**
		 * Asks the user to confirm a route to strAddress. The answer goes to RouteConfirmListener
		 * or RouteCancelListener, and the menu closes as soon as the dialog shows.
		 */
		public void menuActiviated() {
			AlertDialog.Builder builderRequest = new AlertDialog.Builder(ProgramAct);
			builderRequest.setCancelable(true);
			builderRequest.setTitle(BasicContext.getString(R.string.msg174));
			builderRequest.setMessage(BasicContext.getString(R.string.msg204) + " " +
					BasicContext.getString(R.string.msg205) + " " +
					strAddress + " ;");
			builderRequest.setInverseBackgroundForced(true);
			builderRequest.setPositiveButton(BasicContext.getString(R.string.yes), new RouteConfirmListener(this));

			builderRequest.setNegativeButton(BasicContext.getString(R.string.no), new RouteCancelListener(this));
			AlertDialog alertRequest = builderRequest.create();
			alertRequest.show();

			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	public static class menuItemA2 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenua_2);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenua_2);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	/**
	 * Offers ChildItemA31 to A35 as sub-entries; activating this entry itself does nothing.
	 */
	public static class menuItemA3 implements RadialMenuEntry {
		private List<RadialMenuEntry> children3 = new ArrayList<RadialMenuEntry>(	Arrays.asList(new RadialMenuEntry[] { new ChildItemA31(),
						new ChildItemA32(), new ChildItemA34(),	new ChildItemA35() }));

		public String getName() {
			return BasicContext.getString(R.string.rmenua_3);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenua_3);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return this.children3;
		}

		public void menuActiviated() {
		}
	}

	public static class menuItemA4 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenua_4);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenua_4);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		// toggles the colour mark of the selected taxi
		public void menuActiviated() {
			// Flips Colored on the taxi at selectedID and keeps listColorTaxis in step by IMEI:
			// the last matching entry is removed, or the IMEI is appended if none matched. If
			// selectedID is outside systemColl, nothing changes.
			String coloredImei = "";
			boolean found = false;

			for (int k = 0; k < systemColl.size(); k++) {
				if (k == selectedID) {

					if (!systemColl.get(k).Colored) {
						systemColl.get(k).Colored = true;
					} else {
						systemColl.get(k).Colored = false;
					}

					found = false;
					for (int n = listColorTaxis.size() - 1; n >= 0; n--) {
						coloredImei = (String) listColorTaxis.get(n);

						if (coloredImei.equals(systemColl.get(selectedID).TelePhoneIMEI)) {
							found = true;
							listColorTaxis.remove(n);
							break;
						}

					}
					if (!found) {
						listColorTaxis.add(systemColl.get(selectedID).TelePhoneIMEI);
					}
					break;
				}
			}
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	public static class menuItemA5 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenua_5);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenua_5);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			// Chat to the driver is offered only once a call is accepted. SendTextListener gets
			// the EditText and reads the typed text when OK is pressed.
			if (accepted_call) {
				final AlertDialog.Builder alert = new AlertDialog.Builder(ProgramAct);
				alert.setTitle(BasicContext.getString(R.string.msg188));
				alert.setMessage(BasicContext.getString(R.string.msg189));

				// Set an EditText view to get user input
				final EditText input = new EditText(ProgramAct);
				alert.setView(input);

				alert.setPositiveButton("OK", new SendTextListener(this, input));

				alert.setNegativeButton(BasicContext.getString(R.string.cancel), new CancelListener(this));

				alert.show();
			} else {
				DisplayToast(BasicContext.getString(R.string.msg190));
			}
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}

	}

	/**
	 * Non-static, because onCreate builds it from the activity instance; it is the black centre
	 * circle that closes pieMenuA.
	 */
	public class CloseA implements RadialMenuEntry {
		public String getName() {
			return "Close";
		}

		public String getLabel() {
			return null;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public int getIcon() {
			return R.drawable.black;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuA.getParent()).removeView(pieMenuA);
		}
	}

	/**
	 * The C-menu copy of the four child entries, offered only by menuItemC3; each one only closes
	 * pieMenuC.
	 */
	public static class ChildItemC31 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.omenua_9);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.omenua_9);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public static class ChildItemC32 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.omenua_10);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.omenua_10);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public static class ChildItemC34 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.omenua_12);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.omenua_12);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public static class ChildItemC35 implements RadialMenuEntry {
		public String getName() {
			return I.BasicContext.getString(R.string.omenua_13);
		}

		public String getLabel() {
			return I.BasicContext.getString(R.string.omenua_13);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public static class menuItemC1 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenuc_1);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenuc_1);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public static class menuItemC2 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenuc_2);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenuc_2);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			// Shows the message panel, which a later back press hides before arming exit.
			msg_layout.setVisibility(View.VISIBLE);
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public static class menuItemC3 implements RadialMenuEntry {
		private List<RadialMenuEntry> children3 = new ArrayList<RadialMenuEntry>(	Arrays.asList(new RadialMenuEntry[] { new ChildItemC31(),
						new ChildItemC32(), new ChildItemC34(),	new ChildItemC35() }));

		public String getName() {
			return BasicContext.getString(R.string.rmenuc_3);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenuc_3);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return this.children3;
		}

		/**
		 * Offers ChildItemC31 to C35 as sub-entries; activating it only prints a line.
		 */
		public void menuActiviated() {
			System.out.println("Circle Options Activated");
		}
	}

	public static class menuItemC4 implements RadialMenuEntry {
		public String getName() {
			return I.BasicContext.getString(R.string.rmenuc_4);
		}

		public String getLabel() {
			return I.BasicContext.getString(R.string.rmenuc_4);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public static class menuItemC5 implements RadialMenuEntry {
		public String getName() {
			return I.BasicContext.getString(R.string.rmenuc_5);
		}

		public String getLabel() {
			return I.BasicContext.getString(R.string.rmenuc_5);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			// Sets focusedSystem to -1, a value distinct from the -999 that the position button
			// uses.
			I.focusedSystem = -1;
			DisplayToast(BasicContext.getString(R.string.msg17));
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public class CloseC implements RadialMenuEntry {
		public String getName() {
			return "Close";
		}

		public String getLabel() {
			return null;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public int getIcon() {
			return R.drawable.black;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuC.getParent()).removeView(pieMenuC);
		}
	}

	public class CloseD implements RadialMenuEntry {
		public String getName() {
			return "Close";
		}

		public String getLabel() {
			return null;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public int getIcon() {
			return R.drawable.black;
		}

		public void menuActiviated() {
			((LinearLayout) pieMenuD.getParent()).removeView(pieMenuD);
		}
	}

	public static class menuItemD1 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenud_1);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenud_1);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			// Clears the route and the route points; the destination fields keep their values.
			cancel_route();
			((LinearLayout) pieMenuD.getParent()).removeView(pieMenuD);
		}
	}

	public static class menuItemD2 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenud_2);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenud_2);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			try {
				// Routes from the last fix to the map centre. Without a fix, MylastPosition still
				// holds -999, and that value goes into the request as it is.
				find_route(MylastPosition.y, MylastPosition.x, centerLatitude,centerLongitude);
			} catch (Exception ex) {
				cancel_route();
			}
			((LinearLayout) pieMenuD.getParent()).removeView(pieMenuD);
		}
	}

	public static class menuItemD3 implements RadialMenuEntry {
		public String getName() {
			return BasicContext.getString(R.string.rmenud_3);
		}

		public String getLabel() {
			return BasicContext.getString(R.string.rmenud_3);
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {
			try {
				// Launches navigation to the map centre in the Google Maps app. NEW_TASK is needed
				// because BasicContext is not an activity; if the app is missing, the exception is
				// caught and a toast is shown.
				Uri gmmIntentUri = Uri.parse("google.navigation:q="
						+ Double.toString(centerLatitude) + ","	+ Double.toString(centerLongitude));
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mapIntent.setPackage("com.google.android.apps.maps");
				I.BasicContext.startActivity(mapIntent);
			} catch (Exception ex) {
				I.DisplayToast("NO GOOGLE MAPS");
				ex.printStackTrace();
			}
			((LinearLayout) pieMenuD.getParent()).removeView(pieMenuD);
		}

	}

	/**
	 * Passes every argument straight to BitmapTileSourceBase without changes.
	 */
	public class myTileSource extends BitmapTileSourceBase {

		public myTileSource(String aName, ResourceProxy.string aResourceId, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels,
				String aImageFilenameEnding) {
			super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel,aTileSizePixels, aImageFilenameEnding);
		}

	}

	private void animate(double fromDegrees, double toDegrees, long durationMillis) {
		// Rotates wheel about its own centre, and fill-after keeps the final angle once the
		// animation ends. wheel must be assigned before this is called.
		final RotateAnimation rotate = new RotateAnimation((float) fromDegrees, (float) toDegrees, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillEnabled(true);
		rotate.setFillAfter(true);
		wheel.startAnimation(rotate);
	}

	public void setBright(float value) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		// Window brightness from 0 to 1 for this activity only; a negative value returns to the
		// system setting.
		lp.screenBrightness = value;
		mywindow.setAttributes(lp);
	}

	static void sendSms(String phonenumber, String message, boolean isBinary) {
		SmsManager manager = SmsManager.getDefault();
		PendingIntent piSend = PendingIntent.getBroadcast(BasicContext, 0,	new Intent(SMS_SENT), 0);
		PendingIntent piDelivered = PendingIntent.getBroadcast(BasicContext, 0,
				new Intent(SMS_DELIVERED), 0);

		// Binary mode keeps only the low 8 bits of each character and sends to port 8091. The
		// array holds message.length() bytes, but only the first 160 are filled, so in a longer
		// message the rest stay 0.
		if (isBinary) {
			byte[] data = new byte[message.length()];
			for (int index = 0; index < message.length()
					&& index < MAX_SMS_MESSAGE_LENGTH; ++index) {
				data[index] = (byte) message.charAt(index);
			}

			manager.sendDataMessage(phonenumber, null, (short) SMS_PORT, data,
					piSend, piDelivered);
		} else {
			int length = message.length();
			// Length is counted in Java characters. Longer texts are split by divideMessage and
			// sent without sent/delivered intents; shorter ones use both intents, and any send
			// exception is swallowed.
			if (length > MAX_SMS_MESSAGE_LENGTH) {
				ArrayList<String> messagelist = manager
						.divideMessage(message);

				manager.sendMultipartTextMessage(phonenumber, null, messagelist,null, null);
			} else {
				try {
					manager.sendTextMessage(phonenumber, null, message, piSend, piDelivered);
				} catch (Exception ex) {
				}

			}
		}
	}

	void read_Parameters_fromPreferences() {

		// The only place that assigns myPrefs and editor. Coordinates are stored as floats, so
		// they keep about 7 significant digits; for example, 23.7362194 comes back as 23.73622.
		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		editor = myPrefs.edit();

		centerLatitude = myPrefs.getFloat("centerLatitude",	37.975426F);
		centerLongitude = myPrefs.getFloat("centerLongitude",	23.73622F);
		zoomL = myPrefs.getInt("zoomL", 6);
		MyPhoneNumber = myPrefs.getString("MyPhoneNumber", "");
		homeLatitude = myPrefs.getFloat("homeLatitude",	37.975426F);
		homeLongitude = myPrefs.getFloat("homeLongitude",	23.73622F);
		
		
		 // A stored false never clears a true already set in memory, but an empty phone number
		 // always forces Registered to false.
		 if (!Registered) { Registered = myPrefs.getBoolean("Registered", false);}
		 
		 if (MyPhoneNumber.equals("")){ Registered = false; }

		MyServerPort = myPrefs.getInt("MyServerPort", MyServerPort);
		Lock = myPrefs.getBoolean("Lock", false);
		latestPOI = myPrefs.getInt("latestPOI", -1);
		// Posts to txtStatus, so txtStatus must already be bound.
		update_permissions();
	}

	public static void write_History_toPreferences() {
		Gson gson = new Gson();
		String json = gson.toJson(I.historyColl);
		I.editor.putString("History", json);
		I.editor.commit();
	}

	void read_History_fromPreferences() {
		// Replaces historyColl with the parsed list, keeping it empty on any error. The adapter is
		// built afterwards, so it wraps the new list and shows each VHistory's toString.
		I.historyColl.clear();
		try {
			Gson gson = new Gson();
			String json = myPrefs.getString("History", "");
			if (!json.equals("")) {
				Type type = new TypeToken<ArrayList<VHistory>>() {
				}.getType();
				I.historyColl = gson.fromJson(json, type);
			}

		} catch (Exception ex) {

		}
		ArrayAdapter<VHistory> adapter = new ArrayAdapter<VHistory>(BasicContext, android.R.layout.simple_list_item_activated_1,I.historyColl);
		listViewChat.setAdapter(adapter);
	}

	public static void update_permissions() {

		// Runs on txtStatus's thread. No lock and registered leaves the text empty; no lock and
		// unregistered shows "unregistered"; with a lock, the text depends on Registered.
		txtStatus.post(new Runnable() {
			@Override
			public void run() {

			
				txtStatus.setText("");
				if (!Lock) {
					if (!Registered) {
						txtStatus.setText(BasicContext.getString(R.string.unregistered));
					}
				} else {
					if (!Registered) {
						txtStatus.setText(BasicContext.getString(R.string.unregisteredlocked));
					} else {
						txtStatus.setText(BasicContext.getString(R.string.locked));
					}
				}

				
			}
		});

		
	}
	
	/**
	 * commit writes at once, before onDestroy's System.exit ends the process.
	 */
	public static void write_Parameters_toPreferences() {

		editor.putFloat("centerLatitude", (float) centerLatitude);
		editor.putFloat("centerLongitude", (float) centerLongitude);
		editor.putInt("zoomL", zoomL);
		editor.putFloat("homeLatitude", (float) homeLatitude);
		editor.putFloat("homeLongitude", (float) homeLongitude);
		editor.putString("MyPhoneNumber", MyPhoneNumber);
		editor.putBoolean("Registered", Registered);
		editor.putBoolean("Lock", Lock);

		editor.putInt("MyServerPort", MyServerPort);
		editor.putInt("latestPOI", latestPOI);

		editor.commit();
	}

	void read_Places_fromPreferences() {
		// Replaces placeColl with the parsed list and leaves it empty on any error.
		placeColl.clear();
		try {
			Gson gson2 = new Gson();
			String json2 = myPrefs.getString("Places", "");
			if (!json2.equals("")) {
				Type type = new TypeToken<ArrayList<VPlace>>() {}.getType();
				placeColl = gson2.fromJson(json2, type);
			}

		} catch (Exception ex) {

		}

	}

	public static void write_Places_toPreferences() {
		Gson gson = new Gson();
		String json = gson.toJson(placeColl);
		editor.putString("Places", json);
		editor.commit();

	}

	// the verification SMS carries "<phone number>~<code>~"; it counts only while a code is
	// pending (randno 0 means none) and only from the number that it names
	public static void processSMS(String sender, String str) {
		// randno is reset on every call, so one SMS uses up the pending code even when it does not
		// match. For example, with randno 4821, a body "N~4821~" registers N only if
		// convert_phone_number(sender) also gives N.
		String[] columns = str.split("~");

		if (columns.length >= 2) {
			if (I.randno != 0 && columns[1].equals(Integer.toString(I.randno))
					&& convert_phone_number(sender).equals(columns[0])) {
				// On a match, the number is stored and saved, the setup goes to the server, and
				// the registration screen closes if it is open.
				Registered = true;
				MyPhoneNumber = columns[0];
				update_permissions();
				write_Parameters_toPreferences();
				ClientThread.send_initial_setup_to_server();
				try {
					RegisterActivity.getInstance().finish();
				} catch (Exception ex) {
				}
			}
		}
		randno = 0;
	}

	public static String convert_phone_number(String from_Phone) {
		String sPHN;
		// "+30 210-1234567" becomes "302101234567". A leading "00" is dropped unless the number is
		// exactly 15 characters. Numbers of 10 or 11 characters get the country prefix for
		// MyCountryCode, and anything that is still not all digits becomes "".
		sPHN = from_Phone.replace(" ", "").replace("-", "").replace("+", "");
		if (sPHN.startsWith("00")) {
			if (!(sPHN.length() == 15)) {
					sPHN = sPHN.substring(2);
			}
		}

		if (sPHN.length() >= 10 && sPHN.length() <= 11) {
			sPHN = createInternationalPhoneNumber(I.MyCountryCode, sPHN);
		}

		if (!TextUtils.isDigitsOnly(sPHN)) {
			sPHN = "";
		}

		return sPHN;
	}

	/**
	 * Scales by the shorter side. For example, a 2000x1000 image with a 500x500 target has width >
	 * height, so round(1000 / 500) = 2; images already within the target keep 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Needs a thread with a looper; check_server_connection posts to the main looper before its
	 * toast for this reason.
	 */
	static void DisplayToast(String msg) {
		Toast toast = Toast.makeText(BasicContext, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onClick(View v) {

	}

}
