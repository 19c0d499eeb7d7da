// Stand-in for Volley's StringRequest (obfuscated as c.a.b.u.h): method 1 is a POST of the form fields d().
package c.a.b.u;

import c.a.b.o;

import java.util.Map;

public class h {
	public final int method;
	public final String url;
	public final o.b_2 listener;
	public final o.a_2 errorListener;

	public h(int method, String url, o.b_2 listener, o.a_2 errorListener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public Map<String, String> d() {
		return null;
	}
}
