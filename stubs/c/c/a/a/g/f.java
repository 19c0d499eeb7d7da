// Stand-in for Google Maps' UiSettings (obfuscated as c.c.a.a.g.f).
package c.c.a.a.g;

public class f {
	public final c.c.a.a.g.g.d a;

	public f(c.c.a.a.g.g.d delegate) {
		a = delegate;
	}
}
