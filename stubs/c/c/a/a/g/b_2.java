// Stand-in for Google Maps' GoogleMap (obfuscated as c.c.a.a.g.b): nothing is drawn; it keeps the camera
// and markers it is given, and hands a tap on a pin to the marker-tap listener.
package c.c.a.a.g;

import com.google.android.gms.maps.model.LatLng;

import c.c.a.a.g.h.c_2;

import java.util.ArrayList;

public class b_2 {
	public interface a_2 {
	}

	public interface e {
		boolean a(c.c.a.a.g.h.b_2 marker);
	}

	public final c.c.a.a.g.g.b a;
	public final f uiSettings = new f(new c.c.a.a.g.g.d());
	public final ArrayList<c.c.a.a.g.h.b_2> markers = new ArrayList<c.c.a.a.g.h.b_2>();
	public LatLng cameraTarget;
	public float cameraZoom;
	public e markerTap;
	private static int nextMarker;

	public b_2(c.c.a.a.g.g.b delegate) {
		a = delegate;
	}

	public f a() {
		return uiSettings;
	}

	public void a(c.c.a.a.g.a_2 update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public c.c.a.a.g.h.b_2 a(c_2 options) {
		c.c.a.a.g.h.b_2 marker = new c.c.a.a.g.h.b_2(this, options, "m" + nextMarker++);
		markers.add(marker);
		return marker;
	}

	public void a(e listener) {
		markerTap = listener;
	}

	/** A user's tap on a pin. */
	public boolean tap(c.c.a.a.g.h.b_2 marker) {
		return markerTap != null && markers.contains(marker) && markerTap.a(marker);
	}
}
