// Stand-in for Google Maps' CameraUpdate (obfuscated as c.c.a.a.g.a): a target and a zoom.
package c.c.a.a.g;

import com.google.android.gms.maps.model.LatLng;

public class a_2 {
	public final LatLng target;
	public final float zoom;

	public a_2(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
