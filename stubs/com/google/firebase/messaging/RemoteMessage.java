// Stand-in for Firebase's RemoteMessage: the message bundle, its data fields, and its notification part
// when it carries one.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	public static class Notification {
		public final Bundle fields;

		Notification(Bundle message) {
			fields = message;
		}
	}

	private final Bundle message;
	private Notification notification;

	public RemoteMessage(Bundle message) {
		this.message = message;
	}

	public Map<String, String> getData() {
		// Drops only gcm. keys; Firebase also drops google. keys, from and collapse_key.
		Map<String, String> data = new HashMap<String, String>();
		for (String key : message.keySet())
			if (!key.startsWith("gcm.") && message.get(key) instanceof String)
				data.put(key, message.getString(key));
		return data;
	}

	public Notification getNotification() {
		if (notification == null && "1".equals(message.getString("gcm.n.e")))
			notification = new Notification(message);
		return notification;
	}
}
