// Stand-in for Volley's request-queue factory (obfuscated as a.b.b.a.d): one queue per process.
package a.b.b.a;

import android.content.Context;

import c.a.b.n;

public class d_2 {
	private static n queue;

	public static synchronized n b(Context context) {
		if (queue == null)
			queue = new n();
		return queue;
	}
}
