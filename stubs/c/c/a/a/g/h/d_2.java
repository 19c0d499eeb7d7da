// Stand-in for Google Maps' RuntimeRemoteException (obfuscated as c.c.a.a.g.h.d).
package c.c.a.a.g.h;

import android.os.RemoteException;

public class d_2 extends RuntimeException {
	public d_2(RemoteException cause) {
		super(cause);
	}
}
