// Stand-in for Google Maps' camera-idle listener wrapper (obfuscated as c.c.a.a.g.k).
package c.c.a.a.g;

public class k {
	public final b_2.a_2 a;

	public k(b_2.a_2 listener) {
		a = listener;
	}
}
