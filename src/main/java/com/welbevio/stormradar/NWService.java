/*
 * Background service that polls for rain near the device and posts a local notification. onCreate
 * seeds latitude and longitude from the network provider's last fix, registers for updates, and
 * starts a timer that calls checkAlerts at once and then every minute; each location update also
 * calls checkAlerts. checkAlerts goes ahead only when four conditions hold: a location is known,
 * the configured interval since the stored last run has passed, the current time is inside the
 * alert window, and the main activity is not in the foreground. It then rounds the coordinates,
 * posts them to the radar endpoint on a new thread, and turns a one-character reply into a
 * notification.
 */
package com.welbevio.stormradar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class NWService extends Service {
	
	
	/**
	 * 0.0 in both fields means no location yet; checkAlerts returns early on that pair.
	 */
	public Double latitude; 
	public Double longitude;
	public Timer timer;
	public LocationManager locationManager;   // 0.01 degree limit on lat/lng, check again if we moved by 500m
	public LocationListener locationListener;
	public Boolean checkPending=false; 
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		Log.d("Service", "onCreate");
		
		latitude=longitude=0.0;
		 
		  
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Define a listener that responds to location updates
		locationListener = new LocationListener(){
			
		    public void onLocationChanged(Location location) {
		      // Called when a new location is found by the network location provider.
		    	latitude		=	location.getLatitude();
		    	longitude		=	location.getLongitude();
		    	
		    	Log.d("loc", "loc improved");
		    	checkAlerts();
		    }

		    public void onStatusChanged(String provider, int status, Bundle extras) {}

		    public void onProviderEnabled(String provider) {}

		    public void onProviderDisabled(String provider) {}
		  };
		  
		  // Register the listener with the Location Manager to receive location updates
		  try
		  {	
			  // Updates come at most every 30 minutes (30*60*1000 ms) and only after 500 m of
			  // movement. Any exception here, such as one from a missing location permission, is
			  // logged and leaves the coordinates at 0.0, so checks do nothing until a fix
			  // arrives.
			  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30*60*1000 , 500, locationListener);
			  
			  Location location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			  
			  if (location!=null)
			  {
			    	latitude		=	location.getLatitude();
			    	longitude		=	location.getLongitude();
			  }
			  else
				  Log.d("geo","no geo");
			  }
		  catch(Exception e)
		  {	Log.d("network","no network location");
		  }
		  
		  Log.d("coords",latitude.toString()+" "+longitude.toString());
		  
		  timer = new Timer();
	      
	      // schedule the task to run starting now and then every minute...
	      timer.schedule(new TimerTask() {

	          @Override
	          public void run() {   
	        	      checkAlerts();
	          }          
	      }, 0, 60000);  // check every minute
	  
	      if (checkPending == true)
	      {
	    	  checkAlerts();         // do a one-off check
	    	  checkPending = false;
	      }
	}

	/**
	 * Runs a check on the caller's thread, waiting for the lock if a timer or location check is in
	 * progress.
	 */
	public static void triggerCheck( final NWService service ) {
	    service.checkAlerts();
	}
	
	// rounds r to the nearest multiple of the step d
	public final double roundToMultiple(double d,double r) {
	   // Example with d = 0.01: r = 51.4567 gives floor(5146.17) = 5146, so 51.46; r = -1.234
	   // gives ceil(-123.9) = -123, so -1.23.
	   return 	r >= 0.0
	      ? Math.floor((0.5*d+r)/d)*d
	      : Math.ceil((r-0.5*d)/d)*d;
	}
 	
	public final synchronized void checkAlerts()
	{	
		if (latitude==0.0 && longitude==0.0)
			return;     // abort if we don't have a location
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
		String		starton			= prefs.getString("pref_alertstart", "08:00");
		String		endon			= prefs.getString("pref_alertend", "20:00");
			
		String 		interval		= prefs.getString("pref_interval", "03:00");
			
		// A lastRun of 0 means no run has been stored yet, which always allows a run.
		Long cTime,lastRun=prefs.getLong("pref_lastrun",0);
		
		Boolean canRunAlert=false;
		
		Calendar rightNow = new GregorianCalendar();
			
		cTime			= rightNow.getTimeInMillis();
			
		// interval must have the form "HH:MM": "03:00" gives 3*3,600,000 + 0 = 10,800,000 ms. A
		// string shorter than five characters makes substring throw.
		long	intervalValue		= 60*60*1000*Long.parseLong(interval.substring(0, 2))+60*1000*Long.parseLong(interval.substring(3,5));
		
		if ( (cTime - lastRun) > intervalValue || (lastRun==0) )			// interval since last run has passed
				canRunAlert=true;
			
		int h0	=	Integer.parseInt(starton.substring(0,2));		// get hours and mins for start time
		int m0	=	Integer.parseInt(starton.substring(3,5));

		int h1	=	Integer.parseInt(endon.substring(0,2));		// get hours and mins for end time
		int m1	=	Integer.parseInt(endon.substring(3,5));

		int tm0	= 	h0*60+m0;
		int tm1	= 	h1*60+m1;
			
		int cm	=	rightNow.get(Calendar.HOUR_OF_DAY)*60 + rightNow.get(Calendar.MINUTE);

		if (canRunAlert==true)			// time to run
		{
			// Start and end are minutes past midnight, with both ends inclusive. With 08:00-20:00
			// (480..1200), 13:15 (795) passes. When start is later than end, the window wraps past
			// midnight: 22:00-06:00 (1320..360) passes 23:30 (1410) and 05:00 (300) but not 12:00
			// (720).
			if (tm0<=tm1)
			{
				if ((cm >= tm0) && (cm <= tm1))
					canRunAlert		=	true;
				else
					canRunAlert		=	false;
			}
			else
			{
				if ((cm >= tm0) || (cm <= tm1))
					canRunAlert		=	true;
				else
					canRunAlert		=	false;
			}			
		}

		Boolean ok	=	false;
		
		// While MainActivity.inForeground is true no alert is raised and lastrun is left
		// unchanged.
		if (MainActivity.inForeground)
			ok	=	false;
		else
			ok	=	canRunAlert;

		if (ok)
		{	
			
			SharedPreferences.Editor editor = prefs.edit();
			
			// The run time is stored before the connectivity check and before the request, so an
			// offline or failed attempt still starts a new interval.
			editor.putLong("pref_lastrun",cTime);
			editor.commit();
			
			final Service service= this;
			// Rounding overwrites the fields themselves, snapping them to a 0.01-degree grid; the
			// next location update restores full precision.
			latitude 	  = roundToMultiple(0.01,latitude);
			longitude     = roundToMultiple(0.01,longitude);
	    	
			final 	String url		= "https://static.forecast-host.example/radar/rainalerts.pbx?ll="+Double.toString(latitude)+","+Double.toString(longitude);

			// check if we have access to the Internet

	    	ConnectivityManager	connManager 	= 	(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo info 				= 	connManager.getActiveNetworkInfo();

	    	if (info == null || !info.isConnected()) 
	    	{
	    		return;       // hopeless
	    	}

			
			// activate network comms in new thread
			
			final Thread thread = new Thread(new Runnable() {
		         @Override
		         public void run() {


	     		String 	mydata 	= 	"";
	     		
	     		try 
					{
					    // The url built above contains exactly one "?", so parts holds the bare
					    // endpoint and the "ll=lat,lng" query.
					    String[] 		parts 		= 	url.split("\\?");
					    String 			urlbare 	= 	parts[0];
					    // The query string is sent as the POST body rather than in the url.
					    String 			pdata		=   parts[1];
					    
					    Log.d("qw",pdata + " "+ urlbare);
					    
					    URL 				apiurl 		=	new URL(urlbare);
					    URLConnection 		con 		= 	apiurl.openConnection();
					    
					    con.setDoOutput(true);

					    try (OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream()))
					    {
					    	writer.write(pdata);
					    }
					        
					    try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream())))
					    {
					    	String output 				= 	"";

					    	// Response lines are joined with no separator, so a one-line,
					    	// one-character reply becomes that single character.
					    	while ((output = reader.readLine()) != null) 
					    	{
					    		mydata 					+= 	output;
					    	}
					    }
					} 
					catch (Exception e) 
					{
						// Any failure leaves mydata empty, which matches no table entry and ends
						// the thread without a notification.
						Log.d("ex",e.toString());
					}

	     		Log.d("http",mydata);
	     		
	     		int 		status;
	     		int 		type;
	     		

	     			int w;
	     			char aig[]	=	{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'
	     							,'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'
	     							,'0','1','2','3','4','5','6','7','8','9','+','-'
	     							};

	     			// The reply must equal exactly one entry of the 64-character table, and w is
	     			// its index. Example: "D" gives w = 3, status 2, type 0 and the alert text
	     			// "Moderate Rain". No match resets w to 0, giving status -1.
	     			for (w=0;w<64;w++)
	     			{
	     				if (mydata.equals(new String(aig,w,1)))
	     					break;
	     			}

	     			if (w>=64)      // unknown answer
	     				w=0;

	     			status=w-1;
	     			
	     			type	=	status/7;
	     			
	     			
	     			// Status -1, 0 and 1 (replies "A", "B", "C" or anything unknown) end here
	     			// without a notification.
	     			if (status< 2)      // no significant rain
	     				return;
	     			
	     			String l0,l1;
	     			l0	=	"None";
	     			l1	=	"V Light";
	     			l1	=	"V Light";
	     			l1	=	"Light";
	     			l1	=	"Moderate";
	     			l1	=	"Heavy";
	     			l1	=	"Very Heavy";
	     			l1	=	"Torrential";
	     					
	     			String [] rt = {"Rain","Rain","Freezing Rain","","Rain/Snow","Snow"};
	     				
	     			// Only status 2 to 62 gets here: 2-4 reads "Moderate", 5-9 "Heavy", and 10 and
	     			// above "Torrential".
	     			if(status < 1)
	     				l1=l0;
	     			else if(status >= 2)
	     				l1=status < 5?"Moderate":status < 10?"Heavy":"Torrential";
	     			
	     			// type is status/7: status 2-13 appends "Rain", 14-20 "Freezing Rain", 21-27
	     			// an empty word, 28-34 "Rain/Snow", 35-41 "Snow", and 42 upward falls back to
	     			// rt[1].
	     			l1	+=	" "+ (type < rt.length ? rt[type] : rt[1]);
	
	     			// notify
	     			
	     			NotificationCompat.Builder 	mBuilder 	= new NotificationCompat.Builder(service);
                    mBuilder.setSmallIcon(R.drawable.ic_launcher);
	     			mBuilder.setContentTitle("Radar Alert");
	     			mBuilder.setContentText(l1+" detected in your vicinity");
	     			mBuilder.setAutoCancel(true);

                    mBuilder.setTicker("Radar Alert " + l1 + " detected");

	     			// set flashing etc sound flags if set in preferences

	     			String sPriority = "low";

	     			// The sound preference is read with false as its default, so an unset value
	     			// gives a silent, low-priority alert.
	     			if (PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).getBoolean("pref_notifcationsound", false))
	     			{
                        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
	     				mBuilder.setDefaults( Notification.DEFAULT_ALL);
	     				sPriority = "default";
	     			}
	     			else
                    {
                        mBuilder.setPriority(Notification.PRIORITY_LOW);
                    }


                    Log.d("priority",sPriority);


                    Intent notificationIntent = new Intent(service, MainActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final Intent	startintent = notificationIntent;
	     			
	     			// Intent targets mainactivity

	     			// build the back stack: the parents of MainActivity first, then the start intent
	     			ArrayList<Intent> intentList = new ArrayList<Intent>();
	     			// Walks the parent-activity chain declared for MainActivity, inserting each
	     			// parent at index 0. The list therefore runs from the farthest ancestor down,
	     			// and MainActivity's own intent is appended last.
	     			ComponentName componentName=new ComponentName(service, MainActivity.class);
	     			int insertAt = intentList.size();
	     			try
	     			{
	     				while (true)
	     				{
	     					Intent parentIntent 			= 	NavUtils.getParentActivityIntent(service, componentName);
	     					if ( parentIntent == null )
	     						break;
	     					intentList.add(insertAt, parentIntent);
	     					componentName = parentIntent.getComponent();
	     				}
	     			}
	     			catch (PackageManager.NameNotFoundException e)
	     			{
	     				Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
	     				throw new IllegalArgumentException(e);
	     			}
	     			intentList.add(startintent);               // nav to destination

	     			if (intentList.isEmpty())
	     			{
	     				throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
	     			}

	     			Intent[] intents = intentList.toArray(new Intent[intentList.size()]);
	     			// The first intent is replaced by a copy with NEW_TASK, CLEAR_TASK and
	     			// TASK_ON_HOME, so tapping the alert replaces the app's task with this stack.
	     			intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

	     			// From Jelly Bean on, the overload taking an options bundle is called with
	     			// null; older releases use the one without it. Request code 0 with
	     			// FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its contents.
	     			mBuilder.setContentIntent(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
	     					? PendingIntent.getActivities(service, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT, null)
	     					: PendingIntent.getActivities(service, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT));

	     			NotificationManager mNotificationManager = 	(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

	     			// The fixed id means each new alert replaces the previous one from this
	     			// service.
	     			mNotificationManager.notify(1797, mBuilder.build());
		         }
		       });

			thread.start();        // start network check
		}	
	}
	
	@Override
	public void onDestroy()
	{
	 Log.d("Service", "onDestroy");
	 // Cancelling the timer stops the minute checks; a network thread that has already started
	 // still runs to its end.
	 timer.cancel();  
	 locationManager.removeUpdates(locationListener);
	 locationManager=null;
	 super.onDestroy();
	}



}
