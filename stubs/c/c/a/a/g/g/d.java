// Stand-in for Google Maps' UI-settings delegate (obfuscated as c.c.a.a.g.g.d): keeps the switches set.
package c.c.a.a.g.g;

import android.os.RemoteException;

public class d {
	public boolean compass;
	public boolean myLocationButton;
	public boolean rotate;
	public boolean zoomControls;

	public void b(boolean enabled) throws RemoteException {
		compass = enabled;
	}

	public void c(boolean enabled) throws RemoteException {
		myLocationButton = enabled;
	}

	public void d(boolean enabled) throws RemoteException {
		rotate = enabled;
	}

	public void e(boolean enabled) throws RemoteException {
		zoomControls = enabled;
	}
}
