// Stand-in for Google Maps' TileOverlayOptions (obfuscated as c.c.a.a.g.h.g): provider c_4, its delegate b,
// and f, set when the overlay starts hidden.
package c.c.a.a.g.h;

public class g {
	public p b;
	public h c_4;
	public boolean f;
}
