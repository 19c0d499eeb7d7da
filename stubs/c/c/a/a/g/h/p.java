// Stand-in for Google Maps' tile-provider delegate (obfuscated as c.c.a.a.g.h.p).
package c.c.a.a.g.h;

public class p {
	public final h provider;

	public p(h provider) {
		this.provider = provider;
	}
}
