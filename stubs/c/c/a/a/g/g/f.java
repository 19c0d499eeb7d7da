// Stand-in for Google Maps' map-fragment delegate (obfuscated as c.c.a.a.g.g.f): its one map, handed to
// each getMapAsync callback on the main thread.
package c.c.a.a.g.g;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import c.c.a.a.g.b_2;
import c.c.a.a.g.j;

public class f {
	public final b_2 map = new b_2(new b());

	public void a(final j callback) throws RemoteException {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.a.a(map);
			}
		});
	}
}
