/*
 * Runs the storm radar main screen. It shows a map with a radar tile overlay, lightning markers
 * and storm report markers, plus a navigation drawer whose rows hold settings. Network fetches run
 * in AsyncTasks, and their onPostExecute hands the text to static methods that update shared
 * static state such as thismap, frameOffset, baseDate/baseTime and the marker lists. onCreate
 * requests the map asynchronously, and most map drawing does nothing or needs thismap, which
 * onMapReady sets. Handlers keep the radar and lightning polls going each minute; while the screen
 * is hidden the polls set refreshPending, and onResume restarts them. Drawer widgets are reached
 * by list child index, so row order in onCreate is load-bearing.
 */
package com.welbevio.stormradar;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.image.loader.NewsFragment;
import app.image.loader.NewsStory;
import app.image.loader.TweetFragment;
import app.drawer.DrawerAdapter;
import app.model.DrawerItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity extends AppCompatActivity
		implements OnMapReadyCallback
{

	/**
	 * Title shown while the drawer is closed; setTitle keeps it current and onDrawerClosed
	 * restores it.
	 */
	public CharSequence title;

	/**
	 * Title shown while the drawer is open; set to the activity title in onCreate.
	 */
	public CharSequence drawerTitle;

	/**
	 * The ten drawer rows. Their order fixes the child indexes used elsewhere: 1 social, 2 geo
	 * zoom, 4 postcode, 5 lightning, 6 terrain, 8 forecast/ten-day, 9 settings.
	 */
	public ArrayList<DrawerItem> drawerEntries;
	/**
	 * Reports parsed by parseStormData; each parse appends to this list.
	 */
	public static ArrayList<NewsStory> storms = new ArrayList<NewsStory>();
	public static ArrayList<Marker> stormMarkers = new ArrayList<Marker>();
	/**
	 * Set in onMapReady. onPause and onStop remove updates, and onResume requests them again when
	 * both fields are set.
	 */
	public static LocationManager locationManager;
	public static LocationListener locationListener;
	/**
	 * Static so the static helpers and runnables can reach drawer rows without an activity
	 * reference.
	 */
	public static DrawerLayout drawerLayout;
	public static ListView drawerList;
	public ActionBarDrawerToggle drawerToggle;
	/**
	 * Latest radar timestamp as HHmm, with baseDate as yyyyMMdd. onCreate seeds both with zero
	 * placeholders so the first real timestamp always counts as new.
	 */
	public static String baseTime;
	public static String baseDate;
	/**
	 * The radar overlay currently on the map; showFrame removes it before adding the next one, so
	 * at most one is shown.
	 */
	public static TileOverlay tileOverlay;
	/**
	 * Position used by fetchForecast when no postcode is entered. onMapReady replaces it with the
	 * default view, then with the last known location, then with updates from the listener.
	 */
	public static Double latitude = 51.0;
	public static Double longitude =  0.0;
	public static Double altitude = 0.0;
	/**
	 * Lightning pins. showStormReport also scans this list so that taps on these pins open
	 * nothing.
	 */
	public static ArrayList<Marker> sfericsMarkers = new ArrayList<Marker>();
	public static TileProvider tileProvider;
	public static ImageView sfericsScale;
	/**
	 * loadSferics only fetches while this is true.
	 */
	public static boolean sfericsEnabled;
	/**
	 * Null until onMapReady runs; showFrame skips adding the overlay while it is null.
	 */
	public static GoogleMap thismap;
	public static TextView radarTimeView;
	/**
	 * Reassigned by both the radar poll and the lightning poll, so it holds whichever Handler was
	 * made last.
	 */
	public static Handler refreshHandler;
	public static String androidId = "";
	public static boolean pendingPostcodeZoom = false;
	public static boolean postcodeZoom = false;
	public static boolean animating = false;
	public static Handler animationHandler;
	public String menuText;
	public static Context appContext;
	/**
	 * Maps each storm pin to its report so a marker tap can find the report to show.
	 */
	public static HashMap<Marker, NewsStory> stormInfoByMarker;
	/**
	 * True from onCreate/onResume until onPause/onStop; the poll runnables and advanceFrame check
	 * it.
	 */
	public static boolean visible;
	public static boolean inForeground = false;
	/**
	 * What pushRunnable should do once a token exists: register when true, unregister when false.
	 */
	public static boolean pushEnabled = false;
	/**
	 * Number of five-minute steps back from the latest radar frame, kept between 0 and 24.
	 */
	public static int frameOffset = 0;
	/**
	 * Raw news feed text, written by NewsFetchTask on its background thread.
	 */
	public static String newsText;
	/**
	 * Messaging token; it can be null until one is issued, and the push code waits for it.
	 */
	public static String registrationId = "";
	public static Marker postcodeMarker = null;
	/**
	 * Set when a poll fires while hidden; onResume clears it and restarts both polls.
	 */
	public static boolean refreshPending = false;
	public static Handler pushHandler;
	public static Handler startHandler;
	/**
	 * Starts true in onCreate; a permission denial or a map initialisation failure sets it false,
	 * and onMapReady only installs the location listener while it is true.
	 */
	public static boolean locationPermitted;
	/**
	 * Default camera view, set in onCreate to 54.5, -2 at zoom 6 and used by onMapReady and
	 * onBadPostcode.
	 */
	public static double defaultLatitude;
	public static double defaultLongitude;
	public static float defaultZoom;


	/**
	 * Main entry - set up UI
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Deletes four files from internal storage once per install. The flag written afterwards
		// makes later launches skip this, and any exception is swallowed so startup goes on.
		try {
			SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
			if (!prefs.contains("fixed"))
			{
				File fuckedUpFile1 = new File(getFilesDir(), ("ZoomTables.data"));
				File fuckedUpFile2 = new File(getFilesDir(), ("SavedClientParameters.data" + ".cs"));
				File fuckedUpFile3 = new File(getFilesDir(), ("DATA_ServerControlledParametersManager.data" + "." + getBaseContext().getPackageName()));
				File fuckedUpFile4 = new File(getFilesDir(), ("DATA_ServerControlledParametersManager.data" + ".v1" + "." + getBaseContext().getPackageName()));

				fuckedUpFile1.delete();
				fuckedUpFile2.delete();
				fuckedUpFile3.delete();
				fuckedUpFile4.delete();

				prefs.edit().putBoolean("fixed", true).apply();
			}
		} catch (Exception e) {
		}

		lastResumeTime = 0;

		defaultLatitude = 54.5;
		defaultLongitude = -2;
		defaultZoom = 6.0f;

		locationPermitted = true;

		// Crash reporting is started and the device id read before super.onCreate, so both are in
		// place for everything after.
		Fabric.with(this, new Crashlytics());
		androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();

		paused = false;

		setContentView(R.layout.activity_main);

		refreshPending = false;

		postcodeMarker = null;

		// setContentView must already have run, because the map fragment is looked up in the
		// inflated layout.
		SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview);

		// Request the map; the callback arrives in onMapReady(googleMap)
		mapFragment.getMapAsync(this);

		// The request code is the one checked in onRequestPermissionsResult. locationPermitted is
		// already true here, and only a denial turns it off.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
					MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
		}
		else
		{
			locationPermitted = true;
		}

		// storeOk becomes true whenever getExternalFilesDir returns a directory, whether or not
		// mkdir created it; the fallback below only retries when external storage is mounted.
		boolean storeOk = false;
		try
		{
			storageDir = getExternalFilesDir(null);

			if (storageDir != null)
			{
				if (storageDir.mkdir())
				{
					storeOk = true;
				} else
				{
				}
				storeOk = true;
			}
		} catch (Exception e)
		{
			Log.d("error", e.toString());
		}

		if (!storeOk)
		{
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state))
			{
				try {
					storageDir = getExternalFilesDir(null);
				} catch (Exception e)
				{
					Log.d("stor","failed ext storage");
				}
			} else
			{
			}
		}

		// getToken can return null this early; settingsRunnable and pushRunnable then retry until
		// a token appears.
		registrationId =  FirebaseInstanceId.getInstance().getToken();

		title = drawerTitle = getTitle();
		// Both resource arrays must hold at least ten entries, because indexes 0 to 9 are read
		// below.
		drawerItems = getResources().getStringArray(R.array.nav_drawer_items);
		drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		drawerLayout = findViewById(R.id.drawer_layout);
		drawerList = findViewById(R.id.left_drawer);

		drawerEntries = new ArrayList<DrawerItem>();

		// The DrawerItem constructor variants and their boolean flags decide each row's layout in
		// DrawerAdapter. Keep this order, since rows are later addressed by position.
		drawerEntries.add(new DrawerItem(drawerItems[0], drawerIcons.getResourceId(0, -1), true, false));
		drawerEntries.add(new DrawerItem(drawerItems[1], drawerIcons.getResourceId(1, -1), true, false));
		drawerEntries.add(new DrawerItem(drawerItems[2], drawerIcons.getResourceId(2, -1), true, false));
		drawerEntries.add(new DrawerItem(drawerItems[3], drawerIcons.getResourceId(3, -1), false, false));
		drawerEntries.add(new DrawerItem(drawerItems[4], drawerIcons.getResourceId(4, -1), true, false, true));
		drawerEntries.add(new DrawerItem(drawerItems[5], drawerIcons.getResourceId(5, -1), true, true));
		drawerEntries.add(new DrawerItem(drawerItems[6], drawerIcons.getResourceId(6, -1), true, true));
		drawerEntries.add(new DrawerItem(drawerItems[7], drawerIcons.getResourceId(7, -1)));
		drawerEntries.add(new DrawerItem(drawerItems[8], drawerIcons.getResourceId(8, -1)));
		drawerEntries.add(new DrawerItem(drawerItems[9], drawerIcons.getResourceId(9, -1)));

		// The TypedArray is recycled only after every icon id has been read.
		drawerIcons.recycle();

		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerEntries);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name)
		{
			@Override
			public void onDrawerOpened(View view)
			{
				MainActivity.this.getSupportActionBar().setTitle(drawerTitle);
				// On the first open only, the saved postcode is copied into the EditText of the
				// postcode row, child 2 of visible child 4.
				if (firstLoad)
				{
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String postcode = sharedPref.getString("postcode", "");

					RelativeLayout pcRow = (RelativeLayout) drawerList.getChildAt(4);
					EditText pctoset = (EditText) pcRow.getChildAt(2);
					pctoset.setText(postcode);

					firstLoad = false;
				}
				drawerLayout.requestFocus();
			}

			@Override
			public void onDrawerClosed(View view)
			{
				MainActivity.this.getSupportActionBar().setTitle(title);
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);

		visible = true;

		LayoutInflater layoutInflater = getLayoutInflater();
		layoutInflater.inflate(R.layout.tweetlayout, null);

		// The fetched link list lands in menuText and becomes extra options menu items through
		// invalidateOptionsMenu.
		new AppLinksTask().execute("https://static.stormfeed.example/radar/applinks.dat");

		Log.d("news","starting");
		new NewsFetchTask("https://static.stormfeed.example/newsapp/newsapp.xml").execute();

		// Placeholders that no real timestamp can equal, so the first fetch always draws a frame.
		baseDate = "00000000";
		baseTime = "0000";
		fetchRadarTimestamps();

		lastResumeTime = System.currentTimeMillis() / 1000L;

		radarTimeView = findViewById(R.id.radartimex);
		sfericsScale = findViewById(R.id.sfericsscale);

		// Settings are applied from a polling runnable because the drawer rows do not exist until
		// the ListView has laid them out.
		startHandler = new Handler();
		startHandler.postDelayed(settingsRunnable, 100);
	}

	/**
	 * Checks every 100 ms until visible child 4 of the drawer exists, then copies saved
	 * preferences into the widgets: postcode text, and the terrain, postcode zoom, social, geo
	 * zoom and lightning toggles. Only preferences that are true are applied; false ones leave the
	 * toggle as the layout made it. It then starts the push registration or removal.
	 */
	public static Runnable settingsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			RelativeLayout pcRow = (RelativeLayout) drawerList.getChildAt(4);
			if (pcRow != null)
			{

				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);

				pcRow = (RelativeLayout) drawerList.getChildAt(4);
				if (pcRow != null)
				{
					EditText pctoset = (EditText) pcRow.getChildAt(2);
					pctoset.setText(sharedPref.getString("postcode", ""));
				}

				boolean terrainSetting = sharedPref.getBoolean("terrain", false);
				if (terrainSetting == true) {
					RelativeLayout pcRow2 = (RelativeLayout) drawerList.getChildAt(6);
					if (pcRow2 != null) {
						ToggleButton pcVal2 = (ToggleButton) pcRow2.getChildAt(3);
						if (pcVal2 != null) {
							pcVal2.setChecked(true);
						}
					}
				}

				Log.d("HERE","HERE");

				SharedPreferences sharedSharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
				boolean pcZoomSet = sharedSharedPref.getBoolean("pczoom", false);
				if (pcZoomSet == true)
				{
					Log.d("settings", "doingpczoom");
					RelativeLayout pcRow2 = (RelativeLayout) drawerList.getChildAt(4);
					if (pcRow2 != null)
					{
						ToggleButton pcVal2 = (ToggleButton) pcRow2.getChildAt(3);
						if (pcVal2 != null)
						{
							Log.d("ziiiim", "sim");
							postcodeZoom = false;
							pcVal2.setChecked(true);
						}
					}
				}

				boolean socialSet = sharedSharedPref.getBoolean("social", false);
				if (socialSet == true)
				{
					Log.d("social", "socialon");
					RelativeLayout socialVal2 = (RelativeLayout) drawerList.getChildAt(1);
					if (socialVal2 != null)
					{
						ToggleButton socialVal3 = (ToggleButton) socialVal2.getChildAt(3);
						if (socialVal3 != null)
						{
							Log.d("twitter", "on");
							socialVal3.setChecked(true);
						}
					}
				}

				boolean geoSet = sharedSharedPref.getBoolean("geozoom", false);
				if (geoSet == true)
				{
					Log.d("geo", "geozoomon");
					RelativeLayout geoValue2 = (RelativeLayout) drawerList.getChildAt(2);
					if (geoValue2 != null)
					{
						ToggleButton geoValue3 = (ToggleButton) geoValue2.getChildAt(3);
						if (geoValue3 != null)
						{
							Log.d("geoon", "on");
							geoValue3.setChecked(true);
						}
					}
				}

				// Lightning defaults to on when no preference has been saved, unlike the other
				// toggles, which default to off.
				boolean sfericsDefault = sharedSharedPref.getBoolean("sferics", true);
				if (sfericsDefault == true)
				{
					RelativeLayout sfericsval2 = (RelativeLayout) drawerList.getChildAt(5);
					if (sfericsval2 != null)
					{
						ToggleButton sfericsval3 = (ToggleButton) sfericsval2.getChildAt(3);
						if (sfericsval3 != null)
						{
							Log.d("sfon", "on");
							sfericsval3.setChecked(true);
						}
					}
				}

				// With a token in hand, registration or removal is sent at once; without one, the
				// wish is stored in pushEnabled and pushRunnable tries again after a second.
				if (Boolean.valueOf(sharedPref.getBoolean("pref_enablepush", false)))
				{
					if (MainActivity.registrationId != null)
					{
						registerPush();
					}
					else
					{
						pushEnabled = true;
						pushHandler = new Handler();
						pushHandler.postDelayed(pushRunnable, 1000);
					}
				}
				else
				{
					if (MainActivity.registrationId != null)
					{
						unregisterPush();
					}
					else
					{
						pushEnabled = false;
						pushHandler = new Handler();
						pushHandler.postDelayed(pushRunnable, 1000);
					}
				}

			}
			else
			{
				// Rows not laid out yet, so the check repeats after 100 ms.
				startHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Waits for a messaging token, checking every 500 ms, then registers or unregisters according
	 * to pushEnabled. It stops rescheduling once a token is found.
	 */
	public static Runnable pushRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (MainActivity.registrationId != null)
			{
				if (pushEnabled)
				{
					Log.i("push", "pushing now");
					registerPush();
				}
				else
				{
					Log.i("push", "removing now");
					unregisterPush();
				}
			}
			else
			{
				pushHandler = new Handler();
				pushHandler.postDelayed(pushRunnable, 500);
			}
		}
	};

	private static RequestQueue requestQueue;

	/** The one request queue of the process, made on first use. */
	private static RequestQueue requestQueue()
	{
		// Made lazily from appContext, so the first call must come after onCreate has set
		// appContext.
		if (requestQueue == null)
		{
			requestQueue = Volley.newRequestQueue(appContext);
		}
		return requestQueue;
	}

	/**
	 * Posts d=2 to the registration endpoint together with t=1, the token and the device id;
	 * register uses the same request with d=1. Replies and errors are both ignored, and nothing is
	 * sent without a token.
	 */
	public static void unregisterPush()
	{
		if (registrationId == null)
		{
			return;
		}

		requestQueue().add(new StringRequest(Request.Method.POST, "https://static.stormfeed.example/radar/andreg.pl", new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		})
		{
			@Override
			public Map<String, String> getParams()
			{
				// Volley calls getParams when it builds the request body, so the token is read at
				// send time, not when the request is queued.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("d", "2");
				params.put("t", "1");
				params.put("c", MainActivity.registrationId);
				params.put("a", MainActivity.androidId);
				return params;
			}
		});
	}

	/**
	 * Same request as unregisterPush, but d=1 marks it as a registration.
	 */
	public static void registerPush()
	{
		if (registrationId == null)
		{
			return;
		}

		requestQueue().add(new StringRequest(Request.Method.POST, "https://static.stormfeed.example/radar/andreg.pl", new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		})
		{
			@Override
			public Map<String, String> getParams()
			{
				HashMap<String, String> params = new HashMap<String, String>();
				Log.e("regid", "registering");
				params.put("d", "1");
				params.put("t", "1");
				params.put("c", MainActivity.registrationId);
				params.put("a", MainActivity.androidId);
				return params;
			}
		});
	}

	/**
	 * Every tap goes to onDrawerItemSelected first. Position 7 then opens the news dialog, 8 opens
	 * the ten-day forecast page in a browser, and 9 starts the settings screen.
	 */
	public class DrawerItemClickListener implements ListView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			onDrawerItemSelected(MainActivity.this, position);

			if (position == 1)
			{
				drawerList = findViewById(R.id.left_drawer);

				RelativeLayout socialPrefRow = (RelativeLayout) drawerList.getChildAt(0);
				ToggleButton socialPreSet = (ToggleButton) socialPrefRow.getChildAt(3);
			}
			if (position == 7)
			{
				showNews(MainActivity.this);
			}

			if (position == 8)
			{
				show10Day(MainActivity.this);
			}
			if (position == 9)
			{
				Intent settingsIntent = new Intent(MainActivity.this, SettingsFragment.class);
				startActivity(settingsIntent);
			}
		}

	}

	public static void onDrawerItemSelected(MainActivity context, int position)
	{
	}

	/**
	 * Shows the news dialog under the tag "news", removing any earlier fragment with that tag in
	 * the same transaction, and counts it in dialogCount.
	 */
	public static void showNews(MainActivity context)
	{
		Log.d("news","shownews");
		NewsFragment newsFragment = new NewsFragment();

		context.dialogCount++;
		FragmentManager ft = context.getSupportFragmentManager();

		FragmentTransaction fragtrans = ft.beginTransaction();
		Fragment prev = ft.findFragmentByTag("news");
		if (prev != null)
		{
			fragtrans.remove(prev);
		}

		fragtrans.addToBackStack(null);

		// show the dialog fragment
		newsFragment.show(fragtrans, "news");

		fragtrans.addToBackStack(null);
	}

	/**
	 * Taps on the postcode pin or on any lightning pin return at once. Any other marker must have
	 * been stored in stormInfoByMarker by parseStormData. The report's text fields are unquoted
	 * and passed to TweetFragment as arguments, and the dialog uses the tag "dialog" so a new
	 * report replaces an open one.
	 */
	public static void showStormReport(MainActivity context, Marker marker)
	{
		if ((postcodeMarker != null) && marker.getId().equals(postcodeMarker.getId()))
		{
			return;
		}

		// lightning markers have no report
		if (sfericsMarkers.size() > 0)
		{
			for (Marker item : sfericsMarkers)
			{
				if (item.getId().equals(marker.getId()))
				{
					return;
				}
			}
		}

		NewsStory story = stormInfoByMarker.get(marker);
		String report = story.title;
		String user = story.user;
		String id = story.id;
		String time = story.time;
		String image = story.image;
		Float lat = story.latitude;
		Float lon = story.longitude;
		String username = story.username;

		context.dialogCount++;
		FragmentManager ft = context.getSupportFragmentManager();

		FragmentTransaction fragtrans = ft.beginTransaction();
		Fragment prev = ft.findFragmentByTag("dialog");
		if (prev != null)
		{
			fragtrans.remove(prev);
		}

		fragtrans.addToBackStack(null);

		// The chained assignment also refreshes the static appContext before TweetFragment gets
		// the same context.
		Context reportContext = appContext = context.getApplicationContext();
		TweetFragment tweetFragment = new TweetFragment();
		Bundle args = new Bundle();
		args.putString("image", image);
		args.putString("report", TweetFragment.unquote(report));
		args.putString("user", TweetFragment.unquote(user));
		args.putString("id", TweetFragment.unquote(id));
		args.putString("time", TweetFragment.unquote(time));
		args.putFloat("lat", lat);
		args.putFloat("lon", lon);
		args.putString("username", TweetFragment.unquote(username));
		tweetFragment.setArguments(args);
		TweetFragment.appContext = reportContext;

		// show the dialog fragment
		tweetFragment.show(fragtrans, "dialog");
	}

	public static void show10Day(MainActivity context)
	{
		// getChildAt counts visible rows only, so subtracting the first visible position turns
		// adapter position 4 into a child index. If the row is scrolled away the result is null
		// and nothing opens.
		RelativeLayout pcRow = (RelativeLayout) drawerList.getChildAt(4 - drawerList.getFirstVisiblePosition());
		if (pcRow != null)
		{
			EditText pcValue = (EditText) pcRow.getChildAt(2);

			String postcode = pcValue.getText().toString();
			String urlBase = "";

			// A postcode longer than three characters is added as the ct= parameter; for example
			// "AB1 2CD" gives "ct=AB1 2CD;", while an empty or short entry leaves the parameter
			// out.
			if ((postcode != null) && (postcode.length() > 3))
			{
				urlBase = "ct="+postcode+";";
			}

			String webUrl = "https://www.stormfeed.example/index.cgi?action=10day;"+urlBase+"sess=&utm_source=android&utm_medium=storm&utm_campaign=app";

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(webUrl));
			context.startActivity(i);
		}
	}

	/**
	 * Reads a base-64 number, divides by ten and subtracts 50. For example "Ja" is 9*64+26 = 602,
	 * giving 60.2 - 50 = 10.2. Two characters span -50.0 to 359.5.
	 */
	public static float parseTemperature(String tempin)
	{
		float tempout = (float) parseBase64(tempin) / 10.0f;
		return tempout - 50.0f;
	}

	/**
	 * Positional base 64 with the most significant digit first. The digit value is the character's
	 * index in the alphabet string (A-Z 0-25, a-z 26-51, 0-9 52-61, then + and -). For example
	 * "BA" = 1*64 + 0 = 64, and an empty string gives 0. A character outside the alphabet has
	 * index -1 and so subtracts 64^power.
	 */
	public static int parseBase64(String base64value)
	{
		int returnInt = 0;
		for (int plookup = 0; plookup < base64value.length(); plookup++)
		{
			int power = (base64value.length() - plookup) - 1;
			String thisChar = base64value.substring(plookup, plookup + 1);
			returnInt = returnInt + (((int) Math.pow(64,power)) * "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+-".indexOf(thisChar));
		}

		return returnInt;
	}

	/**
	 * Codes above 30 mean the night variant: 30 is subtracted and "_nt" appended, so 38 becomes
	 * "fcrain_nt". Codes with no case, such as 1 or 25, fall back to "clr". getIdentifier returns
	 * 0 when no drawable has the built name.
	 */
	public static int weatherIconId(int inputId)
	{
		String night = "";
		if (inputId > 30)
		{
			inputId = inputId - 30;
			night = "_nt";
		}
		String iconName;
		switch (inputId)
		{
			case 2:
				iconName = "windy";
				break;
			case 3:
				iconName = "hot";
				break;
			case 4:
				iconName = "ptcloudy";
				break;
			case 5:
				iconName = "mscloudy";
				break;
			case 6:
				iconName = "cloudy";
				break;
			case 7:
				iconName = "snow";
				break;
			case 8:
				iconName = "rain";
				break;
			case 9:
				iconName = "sunrain";
				break;
			case 10:
				iconName = "rainsnow";
				break;
			case 11:
				iconName = "rainicy";
				break;
			case 12:
				iconName = "icyrainsnow";
				break;
			case 13:
				iconName = "hail";
				break;
			case 14:
				iconName = "fog";
				break;
			case 15:
				iconName = "thunderstorm";
				break;
			case 16:
				iconName = "sunthund";
				break;
			case 17:
				iconName = "dust";
				break;
			case 18:
				iconName = "smoke";
				break;
			case 19:
				iconName = "snowy";
				break;
			case 20:
				iconName = "scatrain";
				break;
			case 21:
				iconName = "scshowers";
				break;
			case 22:
				iconName = "heavyrain";
				break;
			case 23:
				iconName = "flurries";
				break;
			case 24:
				iconName = "rainwindy";
				break;
			default:
				iconName = "clr";
				break;
		}
		String resName = "fc" + iconName + night;
		return appContext.getResources().getIdentifier(resName, "drawable", appContext.getPackageName());
	}

	public static void fetchForecast()
	{
		// A postcode longer than three characters is sent as "F" plus the postcode with spaces
		// removed, so "AB1 2CD" becomes "FAB12CD". Otherwise the stored position is sent, such as
		// "L54.5,-2.0,0.0".
		String locString = "";
		String webUrl = "";

		// If the postcode row is scrolled off screen it is null, and the position is used even
		// when a postcode is saved.
		RelativeLayout pcRow = (RelativeLayout) drawerList.getChildAt(4 - drawerList.getFirstVisiblePosition());
		if (pcRow != null)
		{
			EditText pcValue = (EditText) pcRow.getChildAt(2);

			String postcode = pcValue.getText().toString();

			if ((postcode != "") && (postcode.length() > 3))
			{
				locString = "F" + postcode.replaceAll(" ", "");
			}
		}
		if (locString.isEmpty())
		{
			locString = "L" + latitude.toString() + "," + longitude.toString() + "," + altitude.toString();
		}

		webUrl = "https://static.stormfeed.example/fs/forecastserver.pbx?start=9;end=15;range=ffap;location=" + locString;

		new ForecastTask().execute(webUrl);
	}

	/**
	 * Returns the body of the first URL that downloads without error, with each line ending in
	 * '\r'. A failing URL is logged and the next one is tried, and null means every URL failed.
	 */
	public static class ForecastTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			Log.d("indl", "downloading");

			try
			{
				for (String url : urls)
				{
					try
					{
						HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
						InputStream stream = urlConnection.getInputStream();

						try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
						{
							String line;
							StringBuffer buffer = new StringBuffer();

							while ((line = reader.readLine()) != null)
							{
								buffer.append(line).append('\r');
							}

							return buffer.toString();
						}
					} catch (Exception e)
					{
						Log.e("error", e.toString());
					}

				}
			} catch (Exception e)
			{
				Log.e("error", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String timex = result;
			if (timex != null)
			{
				try
				{
					// Only replies of 62 to 64 characters, counting the appended '\r' characters,
					// are decoded. Within characters 14 to 41, offsets 0-1 hold maxtemp, 2 the
					// weather code, 3 the time segment and 24-25 mintemp.
					if ((timex.length() >= 62) && (timex.length() <= 64))
					{
						String temptimex = timex.substring(14, 42);
						Float maxtemp = parseTemperature(temptimex.substring(0, 2));
						Integer weathercode = parseBase64(temptimex.substring(2, 3));
						int timesegment = parseBase64(temptimex.substring(3, 4));
						Float mintemp = parseTemperature(temptimex.substring(24, 26));

						String tod = "AM:";
						String tod2 = "PM:";

						// Segments 0, 6, 12 and 18 choose the two period labels; any other value
						// keeps "AM:" and "PM:". For example, segment 0 with temperatures 10.2 and
						// 3.6 gives " AM: 10c PM: 4c".
						switch (timesegment)
						{
							case 0:
								tod = "AM:";
								tod2 = "PM:";
								break;
							case 6:
								tod = "PM:";
								tod2 = "EVE:";
								break;
							case 12:
								tod = "EVE:";
								tod2 = "O/N:";
								break;
							case 18:
								tod = "O/N:";
								tod2 = "AM:";
								break;
						}

						String tempOutput = " " + tod + " " + Math.round((float) maxtemp) + "c " + tod2 + " " + Math.round((float) mintemp) + "c";

						// The result goes into drawer row 8, with the icon in child 0 and the text
						// in child 1, only while that row is visible.
						RelativeLayout weatherRow = (RelativeLayout) drawerList.getChildAt(8 - drawerList.getFirstVisiblePosition());
						if (weatherRow != null)
						{
							ImageView fcIcon = (ImageView) weatherRow.getChildAt(0);
							fcIcon.setImageResource(weatherIconId(weathercode));
							TextView fcTemp = (TextView) weatherRow.getChildAt(1);
							fcTemp.setText(tempOutput);
						}
					} else
					{
						Log.d("fce", "forecasterror");
					}
				}
				catch (Exception e)
				{
					Log.d("forecast", "fcresulterror");
				}

			}
		}
	}

	public static void fetchRadarTimestamps()
	{
		String webUrl = "https://static.stormfeed.example/radar/rst500.txt";

		new RadarTimestampTask().execute(webUrl);
	}

	/**
	 * Returns the body of the last URL fetched, or null when the request throws; the result is
	 * always handed to onRadarTimestampLoaded.
	 */
	public static class RadarTimestampTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String result = null;

			try
			{
				for (String url : urls)
				{
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}

			} catch (ClientProtocolException e)
			{
			} catch (IOException e)
			{
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String timex = result;
			onRadarTimestampLoaded(timex);
		}
	}

	/**
	 * Expects exactly 12 characters, yyyyMMdd followed by HHmm. Any other reply, null included, is
	 * ignored and the one-minute poll is rescheduled.
	 */
	public static void onRadarTimestampLoaded(String result)
	{
		String timex = result;
		if (timex == null)
		{
		}
		else
		{
			if (timex.length() == 12)
			{
				String newDate = timex.substring(0,8);
				String newTime = timex.substring(8,12);
				// Only a changed timestamp resets the view to the newest frame. While the time is
				// unchanged, a user looking at an older frame stays on it.
				if (!((newDate.equals(baseDate)) && (newTime.equals(baseTime))))
				{
					Log.d("tiles","new" + newTime + " " + baseTime + " " + newDate + " " + baseDate);

					baseTime = newTime;
					baseDate = newDate;
					frameOffset = 0;
					showFrame(frameOffset);
				}
				else
				{
					Log.d("tiles", "old " + newTime);
				}
			}
		}
		// The next poll is scheduled in every case, null and malformed replies included, so
		// polling survives network failures.
		refreshHandler = new Handler();
		refreshHandler.postDelayed(refreshRunnable, 1 * (60 * 1000));
	}

	public static void showFrame(int inFrame)
	{
		// The old overlay is removed first, so if parsing below fails the map is left with no
		// radar layer.
		if (tileOverlay != null)
		{
			tileOverlay.remove();

			tileOverlay = null;
		}

		String newTime = baseTime;

		String newDate = baseDate;

		int frame = inFrame;

		// frames are five minutes apart, counted back from the latest
		int framereference = (frame * 300000);

		// Parses the base stamp in the default time zone and moves it back five minutes per frame.
		// For example, base 1200 with frame 3 gives 1145, and base 0005 with frame 2 gives 2355 on
		// the previous day, with the date part changed to match.
		String OLD_FORMAT = "yyyyMMddHHmm";
		String dateSt = newDate + newTime;
		Date d = null;
		String resultString = "";
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
			d = sdf.parse(dateSt);
			long time = d.getTime();
			d.setTime(time - framereference);

			resultString = new SimpleDateFormat("yyyyMMdd").format(d);

			newDate = resultString;

			resultString = new SimpleDateFormat("HHmm").format(d);

			newTime = resultString;

			Log.d("newdate", newDate + " " + newTime + " " + baseDate + " " + baseTime);
		} catch (Exception e)
		{
			return;
		}

		int frameLess = (frame - 1);
		if (frameLess < 0)
		{
			frameLess = 7;
		}

		frameLess = (frameLess * 1) * (300 * 1000);

		String OLD_FORMAT2 = "yyyyMMddHHmm";
		String dateSt2 = dateSt;
		Date d2 = null;
		// d2 is the base stamp parsed again; the daylight-saving check below uses it, not the
		// shifted frame time.
		try
		{
			SimpleDateFormat sdf2 = new SimpleDateFormat(OLD_FORMAT2);
			d2 = sdf2.parse(dateSt2);
			long time2 = d2.getTime();

			Date resultDate2 = new Date(time2 - frameLess);

			new SimpleDateFormat("yyyyMMdd").format(resultDate2);

			new SimpleDateFormat("HHmm").format(resultDate2);
		} catch (Exception e2)
		{
			return;
		}

		// The frame stamp is captured in a final local so the anonymous provider builds tile URLs
		// of 256 px tiles from stamp, zoom, x and y.
		final String frameStamp = newDate + newTime;
		tileProvider = new UrlTileProvider(256, 256) {
			@Override
			public URL getTileUrl(int x, int y, int zoom)
			{
				try {
					return new URL("https://static.stormfeed.example/radar/tiles/" + frameStamp + "/" + zoom + "/" + x + "/" + y + ".png");
				}
				catch (MalformedURLException e) {
					// A URL that cannot be formed gives null for that tile alone.
					return null;
				}
			}
		};

		// Before the map is ready the provider is built but not shown; the next showFrame after
		// onMapReady draws it.
		if (thismap != null) {
			TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(tileProvider).fadeIn(false);

			tileOverlay = thismap.addTileOverlay(tileOverlayOptions);

			tileOverlay.setVisible(true);
		}

		// resultString holds the frame's HHmm at this point. When the default zone is in daylight
		// saving at the base time, the hour is shifted by the DST saving and wrapped at 24, so
		// 2330 with a one-hour saving shows "00:30"; the minutes are kept.
		int dstOffset = 0;
		TimeZone this_tz = TimeZone.getDefault();
		dstOffset = this_tz.getDSTSavings();

		boolean daylightsaving = this_tz.inDaylightTime(d2);
		if (daylightsaving == false)
		{
			radarTimeView.setText(resultString.substring(0, 2) + ":" + resultString.substring(2, 4));
		}
		else
		{
			int hrsDiff = dstOffset / (60 * 60 * 1000);
			String newTimeVal = "" + ((Integer.parseInt(resultString.substring(0, 2)) + hrsDiff) % 24);

			if (newTimeVal.length() < 2)
			{
				newTimeVal = "0" + newTimeVal;
			}

			radarTimeView.setText("" + newTimeVal + ":" + resultString.substring(2, 4));
		}
	}

	/**
	 * Fetches the next radar timestamp when visible; otherwise it leaves the restart to onResume
	 * through refreshPending.
	 */
	public static Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (MainActivity.visible)
			{
				fetchRadarTimestamps();
			}
			else
			{
				MainActivity.refreshPending = true;
				Log.d("getlatest", "stopped");
			}
		}
	};

	/**
	 * Same deferral as refreshRunnable; onResume restarts both polls from the single
	 * refreshPending flag.
	 */
	public static Runnable sfericsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (MainActivity.visible)
			{
				loadSferics();
			}
			else
			{
				MainActivity.refreshPending = true;
				Log.d("getlatest", "stopped");
			}
		}
	};

	/**
	 * Decodes the reply as UTF-8 and passes it to parseStormData even when it is null; that method
	 * ignores null.
	 */
	public static class TweetTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String result = null;

			try
			{
				for (String url : urls)
				{
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity, "UTF-8");
				}
			} catch (ClientProtocolException e)
			{
			} catch (IOException e)
			{
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String timeline = result;
			Log.d("tweet", "calludt");
			parseStormData(timeline);
		}
	}

	/**
	 * Not static, because onPostExecute writes the activity's menuText and calls
	 * invalidateOptionsMenu, which rebuilds the menu through onCreateOptionsMenu.
	 */
	public class AppLinksTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String result = null;

			try
			{
				for (String url : urls)
				{
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}
			} catch (ClientProtocolException e)
			{
			} catch (IOException e)
			{
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			menuText = result;

			invalidateOptionsMenu();
		}
	}

	/**
	 * doInBackground always returns "done", so onNewsUpdated runs even when the download failed;
	 * newsText then keeps its earlier value.
	 */
	public class NewsFetchTask extends AsyncTask<Void, Void, String>
	{

		public String url;
		public Context context;

		public NewsFetchTask(String url)
		{
			this.url = url;
			this.context = context;

		}

		@Override
		protected String doInBackground(Void... urls)
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);

			try
			{
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				newsText = EntityUtils.toString(entity);    // DOWNLOADED

			} catch (ClientProtocolException e)
			{
			} catch (IOException e)
			{
			}

			return "done";
		}

		@Override
		protected void onPostExecute(String result)
		{
			onNewsUpdated(MainActivity.this);
		}
	}

	public static void onNewsUpdated(MainActivity context)
	{
		Log.d("newsfeed", "UPDATED");
	}

	/**
	 * Hides the homepage action while the drawer is open. The inflated menu must contain
	 * action_homepage.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		menu.findItem(R.id.action_homepage).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// the home button opens or closes the drawer
		if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		switch (item.getItemId())
		{
			case R.id.action_homepage:
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.stormfeed.example"));
				startActivity(i);
				break;
			// Java jumps to the matching case whatever the order, so this default only handles ids
			// that no case names. Dynamic items use ids from 970 up: id 970+i opens the URL in the
			// second comma field of line i of menuText.
			default:
				if (item.getItemId() < 970)
				{
					return super.onOptionsItemSelected(item);

				}

				String[] menuLines = menuText.split("\n");
				String[] menuFields = menuLines[item.getItemId() - 970].split(",");
				String webUrl = menuFields[1];

				Intent i2 = new Intent(Intent.ACTION_VIEW);
				i2.setData(Uri.parse(webUrl));
				startActivity(i2);

				break;
			// Steps toward newer frames and stops at offset 0, the latest.
			case R.id.action_next:
				if (baseTime != null)
				{
					if (frameOffset > 0)
					{
						frameOffset--;
						showFrame(frameOffset);
					}
				}
				break;
			// Stops any animation and returns to the latest frame.
			case R.id.action_latest:
				animating = false;
				frameOffset = 0;
				showFrame(frameOffset);
				break;
			// Steps toward older frames, at most 24 steps of five minutes, which is two hours
			// back.
			case R.id.action_prev:
				if (baseTime != null)
				{
					if (frameOffset < 24)
					{
						frameOffset++;
						showFrame(frameOffset);
					}
				}
				break;
			case R.id.action_radarpage:
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.stormfeed.example/index.cgi?action=radar"));
				startActivity(i);
				break;
		}
		return true;
	}


	/**
	 * Each line "label,url" of menuText becomes an item titled by its label, so three lines give
	 * ids 970, 971 and 972 in line order.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		if (menuText != null)
		{
			String[] menuLines = menuText.split("\n");
			for (int i = 0; i < menuLines.length; i++)
			{
				String[] menuFields = menuLines[i].split(",");
				menu.add(Menu.NONE, 970 + i, Menu.NONE, menuFields[0]);
			}

		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Reads records of nine lines each, split on \n or \r\n: two names, time, media URL, thumbnail
	 * URL, text, latitude, longitude and username. Replies under five lines are ignored. Every
	 * story then gets a pin chosen by the first tag found in its title (storm, rain, ice, fog) and
	 * a snow pin otherwise, and the pin is mapped to its story. thismap must be set.
	 */
	public static void parseStormData(String timeline)
	{
		if (timeline != null)
		{
			String[] activities = timeline.split("\\r?\\n");

			if (activities.length >= 5)
			{
				for (int i = 0; i < activities.length; i+= 9)
				{
					String twitterName = activities[i + 0];
					String actualName = activities[i + 1];
					String timex_string = activities[i + 2];
					String media_url = activities[i + 3];
					String thumb_url = activities[i + 4];
					String tweet = activities[i + 5];
					Float lat = Float.parseFloat(activities[i + 6]);
					Float lon = Float.parseFloat(activities[i + 7]);
					String username = activities[i + 8];

					if (actualName.contains("#ukstorm") || actualName.contains("#ukrain") || actualName.contains("#ukice") || actualName.contains("#ukfog"))
					{
					}

					stormInfoByMarker = new HashMap<Marker, NewsStory>();

					storms.add(new NewsStory(twitterName, actualName, timex_string, media_url, thumb_url, tweet, lat, lon, username));
				}

				if (storms.size() > 0)
				{
					for (NewsStory story : storms)
					{
						int pinToUse = R.drawable.snow;
						if (story.title.contains("#ukstorm"))
						{
							pinToUse = R.drawable.storms;
						}
						else if (story.title.contains("#ukrain"))
						{
							pinToUse = R.drawable.rain;
						}
						else if (story.title.contains("#ukice"))
						{
							pinToUse = R.drawable.ice;
						}
						else if (story.title.contains("#ukfog"))
						{
							pinToUse = R.drawable.fog;
						}

						MarkerOptions iconMarker = new MarkerOptions();
						iconMarker.position(new LatLng(story.latitude, story.longitude));
						iconMarker.icon(BitmapDescriptorFactory.fromResource(pinToUse));
						Marker pin = thismap.addMarker(iconMarker);

						stormInfoByMarker.put(pin, story);
						stormMarkers.add(pin);
					}
				}
			}
		}
	}

	/**
	 * Syncing after the state restore keeps the drawer indicator in step with whether the drawer
	 * is open.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	public DrawerAdapter drawerAdapter;
	public File storageDir;
	/**
	 * Incremented each time a news or report dialog is shown.
	 */
	public int dialogCount = 0;
	/**
	 * Request code passed to requestPermissions in onCreate and matched in
	 * onRequestPermissionsResult.
	 */
	private int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 777;


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// An empty result array, as when the request is interrupted, counts as a denial.
		if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Log.d("perm","permok");
				locationPermitted = true;
			}
			else
			{
				locationPermitted = false;
			}
		}
	}

	/**
	 * Drops postcode zoom: clears the flag, removes the pin, returns the camera to the default
	 * view and saves pczoom as false with a synchronous commit.
	 */
	public static void onBadPostcode()
	{
		Log.d("postcode","bad postcode");

		postcodeZoom = false;

		if (postcodeMarker != null)
		{
			postcodeMarker.remove();
			postcodeMarker = null;
		}


		CameraUpdate loc = CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLatitude, defaultLongitude), defaultZoom);
		thismap.moveCamera(loc);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor sm = sharedPref.edit();
		sm.putBoolean("pczoom",false);
		sm.commit();
	}

	public static void applyPostcode(String result)
	{
		final String timex = result;
		// A usable reply is "lat,lon". With it the entered postcode is saved, pczoom is set on and
		// geozoom off, and the geo toggle is unchecked, so the two zoom modes do not stay on
		// together.
		if ((timex != null) && (timex.length() >= 2) && (timex.contains(",")))
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor editor = sharedPref.edit();

			RelativeLayout pcRow = (RelativeLayout) drawerList.getChildAt(4 - drawerList.getFirstVisiblePosition());
			EditText pcValue = (EditText) pcRow.getChildAt(2);
			editor.putString("postcode", pcValue.getText().toString());
			editor.apply();

			editor.putBoolean("pczoom", true);
			editor.apply();
			editor.putBoolean("geozoom", false);
			editor.commit();

			RelativeLayout geoRow = (RelativeLayout) drawerList.getChildAt(2 - drawerList.getFirstVisiblePosition());
			if (geoRow != null)
				((ToggleButton) geoRow.getChildAt(3)).setChecked(false);

			String[] items = timex.split(",");
			Double curLat = Double.parseDouble(items[0]);
			Double curLon = Double.parseDouble(items[1]);

			// Only points inside latitude 40 to 65 and longitude -15 to 6 (bounds excluded) get a
			// pin, a zoom-9 camera move and a forecast. "51.5,-0.1" passes, while "30.0,0.0" saves
			// the preferences but moves nothing.
			if ((curLat > 40.0) && (curLat < 65.0) && (curLon > -15.0) && (curLon < 6.0))
			{
				// A later postcode removes the earlier marker, so the pin stands at the new place.
				if (postcodeMarker != null)
				{
					postcodeMarker.remove();
				}
				MarkerOptions iconMarker = new MarkerOptions();
				iconMarker.position(new LatLng(curLat, curLon));
				iconMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.postcode));
				// An anchor of (1,1) puts the bottom-right corner of the icon on the coordinate.
				iconMarker.anchor(1.0f, 1.0f);
				Marker pin = thismap.addMarker(iconMarker);
				postcodeMarker = pin;

				CameraUpdate loc = CameraUpdateFactory.newLatLngZoom(new LatLng(curLat.doubleValue(), curLon.doubleValue()), 9.0f);
				thismap.moveCamera(loc);

				fetchForecast();
			}
		}
		else
		{
			// A reply without coordinates unchecks the postcode toggle and saves pczoom as false.
			ToggleButton pcToggle = (ToggleButton) ((RelativeLayout) drawerList.getChildAt(4 - drawerList.getFirstVisiblePosition())).getChildAt(3);
			pcToggle.setChecked(false);

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor sm = sharedPref.edit();
			sm.putBoolean("pczoom",false);
			sm.apply();
		}
	}

	/**
	 * Returns the body of the last URL fetched, or null on failure; applyPostcode handles both.
	 */
	public static class PostcodeTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String result = null;

			try
			{
				for (String url : urls)
				{
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}
			} catch (ClientProtocolException e)
			{
			} catch (IOException e)
			{
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String timex = result;

			applyPostcode(timex);
		}
	}

	/**
	 * Returns the lightning feed body, or null on failure, for parseSferics.
	 */
	public static class SfericsTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String result = null;

			try
			{
				for (String url : urls)
				{
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}

			} catch (ClientProtocolException e)
			{
			} catch (IOException e)
			{
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String timex = result;
			parseSferics(timex);
		}
	}

	public static void parseSferics(String timex)
	{
		(refreshHandler = new Handler()).postDelayed(sfericsRunnable, 1 * (60 * 1000));

		if (timex == null)
		{
			return;
		}

		String[] timexLines = timex.split("\\r?\\n");

		int noOfLocations = timexLines.length;
		Log.d("sfx", Integer.toString(noOfLocations));

		if (noOfLocations < 1)
		{
			return;
		}

		for (int i = 0; i < noOfLocations; i++)
		{
			String[] valuesLine = timexLines[i].split(",");
			Log.d("sfx2", Integer.toString(valuesLine.length));

			// Lines need at least three comma fields, and latitude and longitude must be plain
			// decimals: "-1.5" and "52" pass, while ".5" and "1e3" are skipped.
			if ((valuesLine.length < 3) || !valuesLine[0].matches("-?\\d+(\\.\\d+)?") || !valuesLine[1].matches("-?\\d+(\\.\\d+)?"))
			{
				continue;
			}

			Double curLat = Double.parseDouble(valuesLine[0]);
			Double curLon = Double.parseDouble(valuesLine[1]);
			String curValue = valuesLine[2];

			// The third field picks the pin colour; any word not listed gets the blue pin.
			int pinTouse = R.drawable.blue;

			if (curValue.equals("red"))
			{
				pinTouse = R.drawable.red;
			}
			else if (curValue.equals("orange"))
			{
				pinTouse = R.drawable.orange;
			}
			else if (curValue.equals("green"))
			{
				pinTouse = R.drawable.green;
			}
			else if (curValue.equals("purple"))
			{
				pinTouse = R.drawable.purple;
			}
			else if (curValue.equals("pink"))
			{
				pinTouse = R.drawable.pink;
			}

			MarkerOptions iconMarker = new MarkerOptions();
			iconMarker.position(new LatLng(curLat, curLon));
			iconMarker.icon(BitmapDescriptorFactory.fromResource(pinTouse));
			Marker pin = thismap.addMarker(iconMarker);

			sfericsMarkers.add(pin);
		}
	}

	public static Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			advanceFrame();
		}
	};

	/**
	 * While animating and visible, it steps one frame newer each second and wraps from 0 to the
	 * oldest frame, 24, so the loop plays 24, 23, down to 0 and starts again. In any other case it
	 * shows the latest frame and stops scheduling itself.
	 */
	public static void advanceFrame()
	{
		if ((!animating) || (!visible))
		{
			frameOffset = 0;
			showFrame(frameOffset);
		}
		else
		{
			frameOffset--;
			if(frameOffset > 24)
			{
				frameOffset = 0;
			}
			if(frameOffset < 0)
			{
				frameOffset = 24;
			}

			showFrame(frameOffset);

			animationHandler = new Handler();

			animationHandler.postDelayed(animationRunnable, 1000);
		}
	}

	/**
	 * Removes every current lightning pin from the map and shows the scale image before requesting
	 * the feed; parseSferics adds the new pins.
	 */
	public static void loadSferics()
	{
		if (sfericsEnabled ==  true)
		{

			if (sfericsMarkers.size() > 0)
			{
				for(Marker item : sfericsMarkers)
				{
					item.remove();
				}
			}

			if (sfericsScale != null)
			{
				sfericsScale.setVisibility(View.VISIBLE);
			}

			String webUrl = "https://static.stormfeed.example/radar/atdm.dat";
			SfericsTask sfericsTask = new SfericsTask();
			Log.d("sf", "dlsf");
			sfericsTask.execute(webUrl);
		}
	}

	public ProgressDialog progressDialog;
	public String[] drawerItems;
	public TypedArray drawerIcons;
	public boolean paused = false;
	/**
	 * Wall-clock seconds of the last resume that counted, compared in onResume against a 30-second
	 * gap.
	 */
	public long lastResumeTime = 0;
	/**
	 * Makes onDrawerOpened fill the postcode field only on the first open.
	 */
	public boolean firstLoad = true;

	/**
	 * Only dialog id 0 is built: a horizontal progress dialog that cannot be cancelled. It is
	 * shown here as well as returned.
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		if (id != 0)
		{
			return null;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Downloading file..");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	@Override
	public void setTitle(CharSequence newTitle)
	{
		title = newTitle;
		getSupportActionBar().setTitle(title);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Marks the screen hidden so polls defer, stops location updates, and starts NWService when
	 * notifications are enabled; onResume stops that service again.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		Log.d("PAUSED", "PAUSED");

		visible = false;

		if (locationManager != null && locationListener != null)
		{
			locationManager.removeUpdates(locationListener);
			Log.d("locx", "updates off");
		}

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Boolean val = Boolean.valueOf(sharedPref.getBoolean("pref_enablenotifications", false));
		if (val == true)
		{
			Intent i = new Intent(this, NWService.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startService(i);
		}
		paused = true;
	}

	@Override
	public void onResume()
	{
		inForeground = true;
		visible = true;

		Intent service = new Intent(this, NWService.class);
		stopService(service);

		// Requests updates again from the best enabled coarse provider, at most every five minutes
		// or 100 metres.
		if (locationManager != null && locationListener != null)
		{
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);

			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null)
			{
			}
			else
			{
				Log.e("error", "No location provider found!");
			}

			if (provider == null)
			{
			}
			else
			{
				Log.d("locx", "updatign location");
				locationManager.requestLocationUpdates(provider, 300000L, 100.0f, locationListener);
			}
		}

		super.onResume();

		// Without usable Play services a fixable problem shows the platform's error dialog, and
		// any other result closes the activity.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			else
			{
				Log.i("a", "This device is not supported.");
				finish();
			}
		}

		long current = System.currentTimeMillis() / 1000L;

		// paused is cleared only when more than 30 seconds have passed since lastResumeTime, which
		// then moves to now.
		if ((paused) && (current - lastResumeTime > 30))
		{
			paused = false;
			lastResumeTime = (System.currentTimeMillis() / 1000L);
		}

		// Polls that fired while hidden stopped rescheduling, so both are started again here.
		if ((refreshPending ==  true))
		{
			refreshPending = false;
			fetchRadarTimestamps();
			loadSferics();
		}
	}

	/**
	 * Repeats the onPause work for the case where the activity stops, also clearing inForeground.
	 */
	@Override
	public void onStop()
	{
		visible = false;
		inForeground = false;

		if (locationManager != null && locationListener != null)
		{
			locationManager.removeUpdates(locationListener);
			Log.d("locx", "updates off");
		}

		super.onStop();

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Boolean val = Boolean.valueOf(sharedPref.getBoolean("pref_enablenotifications", false));
		if (val == true)
		{
			Intent i = new Intent(this, NWService.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startService(i);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Request code passed to the Play services error dialog.
	 */
	final private static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	public void onMapReady(final GoogleMap googleMap)
	{
		// Stored before the null check, so static methods see the map as soon as it is delivered.
		thismap = googleMap;

		if (googleMap != null)
		{
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			thismap.getUiSettings().setCompassEnabled(true);
			thismap.getUiSettings().setRotateGesturesEnabled(false);
			thismap.getUiSettings().setCompassEnabled(true);
			thismap.getUiSettings().setMyLocationButtonEnabled(false);
			thismap.getUiSettings().setZoomControlsEnabled(false);

			try {
				// A failure here also turns off location use for the listener set up below.
				MapsInitializer.initialize(appContext);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				locationPermitted = false;
			}

			// The position starts at the default view and is then replaced by the last known
			// network location when one exists.
			latitude = defaultLatitude;
			longitude =  defaultLongitude;
			altitude = 0.0;
			CameraUpdate loc = CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLatitude, defaultLongitude), defaultZoom);
			thismap.moveCamera(loc);

			// Returning true consumes the tap, so the map shows no default info window or camera
			// move and the report dialog opens instead.
			thismap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
			{
				@Override
				public boolean onMarkerClick(Marker marker)
				{
					showStormReport(MainActivity.this, marker);
					return true;
				}
			});

			thismap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
			{
				@Override
				public void onCameraIdle()
				{
				}
			});
		}

		//Get the location manager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// A null last location or a missing permission throws, and the catch keeps the default
		// position.
		try
		{
			//Get last known location
			Location location = locationManager.getLastKnownLocation("network");

			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude = location.getAltitude();
		}
		catch (Exception e)
		{
			Log.d("pos","nopos");
		}

		if (locationPermitted)
		{
			locationListener = new LocationListener()
			{
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras)
				{
				}

				@Override
				public void onProviderEnabled(String provider)
				{
				}

				@Override
				public void onProviderDisabled(String provider)
				{
				}

				@Override
				public void onLocationChanged(Location location)
				{
					Log.d("locchange", "change");
					latitude = location.getLatitude();
					// The new position is only stored. It is used by the next forecast fetch when
					// no postcode is set.
					longitude = location.getLongitude();
					altitude = location.getAltitude();
				}
			};

			try {
				NotificationManager delmng = ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
				// Clears any notification posted under this id once the app is in front.
				delmng.cancel(1797);
			}
			catch (Exception e)
			{
				Log.d("notify","none to kill");
			}

			inForeground = true;

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);

			// Updates arrive at most every five minutes or 100 metres from the best enabled coarse
			// provider; with no provider none are requested.
			String provider2 = locationManager.getBestProvider(criteria, true);
			if (provider2 != null)
			{
			}
			else
			{
				Log.e("error", "No location provider found!");
			}

			if (provider2 == null)
			{
			}
			else
			{
				Log.d("locx", "updatign location");
				locationManager.requestLocationUpdates(provider2, 300000L, 100.0f, locationListener);
			}
		}

		// Runs after the location work, so the forecast uses the last known position unless a
		// postcode is entered in a visible drawer row.
		fetchForecast();
	}

}
