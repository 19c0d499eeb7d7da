// Stand-in for Firebase's FirebaseInstanceId: getInstance() the instance, getToken() this install's token,
// made once per process and replaced by a token refresh.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	/**
	 * A new token each process; Firebase keeps one token per install across restarts.
	 */
	static String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}
}
