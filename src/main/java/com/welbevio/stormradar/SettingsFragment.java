/*
 * Settings screen that loads its preferences from XML and listens for changes to them while it
 * exists. A change to "pref_enablepush" turns push on or off through MainActivity, while a change
 * to "pref_enablenotifications" is only logged.
 */
package com.welbevio.stormradar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

public class SettingsFragment extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // find the proper shared prefs file
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
       
        
        // The listener is registered here and removed in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        // Unregistering from the same default preferences stops callbacks reaching this destroyed
        // activity.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
    
    
    
    
    
    // log the notification setting and register or unregister push when the user changes it
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) 
    {
    	Preference p;
    	
    	// The callback runs for every changed key; only these two keys are acted on.
    	if(key.equals("pref_enablenotifications"))	
    	{
    		p 		= findPreference(key);  
    		Boolean enabled  = sp.getBoolean(key, false);
    		
    		
    		Log.d("service", enabled?"start service":"end service");
        }
    	
    	if (key.equals("pref_enablepush"))	
    	{
			Log.e("prefset",key);
			Log.e("prefsset:",Boolean.toString(sp.getBoolean(key, false)));
			// The newly stored value decides the call, so each switch to true registers push again
			// and each switch to false unregisters it.
			if (sp.getBoolean(key, false))
		    {
				MainActivity.registerPush();
		    }
			else
			{
				MainActivity.unregisterPush();
			}
        }
    }
	
}
