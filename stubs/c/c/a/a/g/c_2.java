// Stand-in for Google Maps' MapsInitializer (obfuscated as c.c.a.a.g.c): nothing to initialise.
package c.c.a.a.g;

import android.content.Context;

public class c_2 {
	public static int a(Context context) {
		return 0;
	}
}
