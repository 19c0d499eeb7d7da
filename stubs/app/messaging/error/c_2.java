// Stand-in for Firebase's RemoteMessage (obfuscated as app.messaging.error.c): b the message bundle, a()
// its data, d its notification part.
package app.messaging.error;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
	public static class a_2 {
		public final Bundle fields;

		public a_2(Bundle message, Object resources) {
			fields = message;
		}
	}

	public Bundle b;
	public a_2 d;

	public c_2(Bundle message) {
		b = message;
	}

	public Map<String, String> a() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : b.keySet())
			if (!key.startsWith("gcm.") && b.get(key) instanceof String)
				data.put(key, b.getString(key));
		return data;
	}
}
