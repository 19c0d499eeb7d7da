// Stand-in for the support library's ActivityCompat (obfuscated as a.b.c.a.b).
package a.b.c.a;

import android.app.Activity;

public class b_2 {
	public static void a(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
