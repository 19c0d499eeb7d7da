// Stand-in for Firebase's notification-payload check (obfuscated as app.messaging.error.e).
package app.messaging.error;

import android.os.Bundle;

public class e {
	public static boolean a(Bundle message) {
		return "1".equals(message.getString("gcm.n.e"));
	}
}
