// Stand-in for Google Maps' OnMapReadyCallback (obfuscated as c.c.a.a.g.d).
package c.c.a.a.g;

public interface d_2 {
	void a(b_2 map);
}
