// Stand-in for Google Maps' MarkerOptions (obfuscated as c.c.a.a.g.h.c): position, icon e, anchor f, g.
package c.c.a.a.g.h;

import com.google.android.gms.maps.model.LatLng;

public class c_2 {
	public LatLng position;
	public a e;
	public float f = 0.5f;
	public float g = 1.0f;

	public c_2 a(LatLng latLng) {
		position = latLng;
		return this;
	}
}
