// Stand-in for Google Maps' map delegate (obfuscated as c.c.a.a.g.g.b): keeps the my-location flag, the
// map type, the tile overlays and the camera-idle listener it is given.
package c.c.a.a.g.g;

import android.os.RemoteException;

import c.c.a.a.g.h.g;
import c.c.a.a.g.k;

import java.util.ArrayList;

public class b {
	public boolean myLocation;
	public int mapType = 1;
	public final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	public k cameraIdle;

	public class Overlay implements c.c.a.a.f.c.b_2 {
		public final g options;
		public boolean visible;

		Overlay(g options) {
			this.options = options;
			visible = !options.f;
		}

		public void remove() throws RemoteException {
			overlays.remove(this);
		}

		public void setVisible(boolean visible) throws RemoteException {
			this.visible = visible;
		}
	}

	public void f(boolean enabled) throws RemoteException {
		myLocation = enabled;
	}

	public void b(int type) throws RemoteException {
		mapType = type;
	}

	public c.c.a.a.f.c.b_2 a(g options) throws RemoteException {
		Overlay overlay = new Overlay(options);
		overlays.add(overlay);
		return overlay;
	}

	public void a(k listener) throws RemoteException {
		cameraIdle = listener;
	}
}
