// Stand-in for Google Maps' BitmapDescriptor (obfuscated as c.c.a.a.g.h.a): a drawable resource.
package c.c.a.a.g.h;

public class a {
	public final int resourceId;

	public a(int resourceId) {
		this.resourceId = resourceId;
	}
}
