// Stand-in for Volley's VolleyError (obfuscated as c.a.b.s).
package c.a.b;

public class s extends Exception {
	public s(Throwable cause) {
		super(cause);
	}
}
