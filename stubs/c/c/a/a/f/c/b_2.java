// Stand-in for Google Maps' tile-overlay delegate (obfuscated as c.c.a.a.f.c.b).
package c.c.a.a.f.c;

import android.os.RemoteException;

public interface b_2 {
	void remove() throws RemoteException;

	void setVisible(boolean visible) throws RemoteException;
}
