// Stand-in for Google Maps' map-ready callback wrapper (obfuscated as c.c.a.a.g.j).
package c.c.a.a.g;

public class j {
	public final d_2 a;

	public j(d_2 callback) {
		a = callback;
	}
}
