// Stand-in for Firebase's FirebaseInstanceId: h() the instance, a() this install's token, made once per
// process and replaced by a token refresh.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	static String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId h() {
		return instance;
	}

	public String a() {
		return token;
	}
}
