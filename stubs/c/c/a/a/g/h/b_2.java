// Stand-in for Google Maps' Marker (obfuscated as c.c.a.a.g.h.b): a pin on the stand-in map.
package c.c.a.a.g.h;

public class b_2 {
	public final c.c.a.a.g.b_2 map;
	public final c_2 options;
	private final String id;

	public b_2(c.c.a.a.g.b_2 map, c_2 options, String id) {
		this.map = map;
		this.options = options;
		this.id = id;
	}

	public String a() {
		return id;
	}

	public void b() {
		map.markers.remove(this);
	}
}
