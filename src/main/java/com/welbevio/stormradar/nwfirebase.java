package com.welbevio.stormradar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class nwfirebase extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() 
    {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		// A null token leaves the stored registration id and push registration as they are.
		if (refreshedToken == null)
		{
			return; // don't update
		}
		
		// The id is stored before registerPush is called.
		MainActivity.registrationId=refreshedToken;
				
		// register the new token for push
		MainActivity.registerPush();			
    }
 }
