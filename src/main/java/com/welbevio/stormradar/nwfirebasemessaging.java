/*
 * Turns each incoming Firebase message into a notification when "pref_enablepush" is on; otherwise
 * the message is dropped. The data keys "title" and "message" fill the notification, and "action",
 * "typex" and "valuex" build a web url that opens on tap. The sound preference chooses the sound
 * and the defaults, and from Android O on also the channel. The notification is posted under id 0,
 * and a stored counter is then raised.
 */
package com.welbevio.stormradar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class nwfirebasemessaging extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) 
    {
        remoteMessage.getData().size();

        // build the notification payload if the message carries one
        remoteMessage.getNotification();
        
     	
	    
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

	    if (prefs == null)
	    	prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    
	    Log.e("prefs",Boolean.toString(prefs.getBoolean("pref_enablepush", false)));
	    
	    if (prefs.getBoolean("pref_enablepush", false))
	    {
	    	// When unset, the sound preference reads as true here, while NWService reads it as
	    	// false.
	    	Boolean soundv	= prefs.getBoolean("pref_notifcationsound", true);
     	
	    	Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			String	message = remoteMessage.getData().get("message");
			String	type	= remoteMessage.getData().get("typex");
			String	value	= remoteMessage.getData().get("valuex");
			String	action	= remoteMessage.getData().get("action");
			String	title	= remoteMessage.getData().get("title");

			// don't start MainActivity, just fire off the Intent

			String 					url 			= 	"https://www.forecast-host.example/index.cgi?action="+action+";"+type+"="+value+";sess=&utm_source=android&utm_medium=radar&utm_campaign=app";
			PendingIntent pendingIntent =
					PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(url)),PendingIntent.FLAG_ONE_SHOT);  						
		
			int notificationNumber=prefs.getInt("notificationNumber",0);

			Intent				mainIntent		= new Intent(this, MainActivity.class);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);

			Log.e("prefsound",Boolean.toString(soundv));

			if (soundv)
			{
				builder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
				builder.setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS );	
			}
			else
			{
				builder.setSound(null);
				// Without sound, vibration and lights still use the system defaults.
				builder.setDefaults(0 | Notification.DEFAULT_VIBRATE| Notification.DEFAULT_LIGHTS );
			}

			NotificationManager mNotificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification=null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				int importance=NotificationManager.IMPORTANCE_LOW;

				if (soundv)
				{
					importance=NotificationManager.IMPORTANCE_HIGH;
				}
				
				// Channel sound and importance cannot be changed once created, and a deleted channel
				// comes back with its old settings, so each sound setting has its own channel and
				// the other one is deleted.
				String channelId = soundv ? "netweathertvstormradar_sound" : "netweathertvstormradar_silent";
				try
				{
					// Any failure while deleting channels is ignored, so the new channel is still
					// created.
					mNotificationManager.deleteNotificationChannel("netweathertvstormradar");
					mNotificationManager.deleteNotificationChannel(soundv ? "netweathertvstormradar_silent" : "netweathertvstormradar_sound");
				}
				catch(Exception e)
				{
				}
				
				NotificationChannel notificationChannel = new NotificationChannel(channelId,"NOTIFICATION_CHANNEL_NAME", importance);
			 
				if (!soundv)
				{
					notificationChannel.setSound(null, null);
				}
				else
				{
		
					notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,null);
				}

				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.RED);
				notificationChannel.enableVibration(true);

				// The builder must carry the channel id before build, since on Android O and later
				// a notification without a valid channel is not shown.
				builder.setChannelId(channelId);

				mNotificationManager.createNotificationChannel(notificationChannel);
			}
			
			notification=builder.build();
			
		    // Id 0 is fixed, so each new push replaces the one still on screen.
		    mNotificationManager.notify(0, notification);
		      
			SharedPreferences.Editor editor = prefs.edit();
			// The counter is kept in preferences, so it survives restarts, and it is raised only
			// after a notification has been posted.
			editor.putInt("notificationNumber", notificationNumber+1);
		    editor.commit();
	    }
    }
    
}
