// Stand-in for Volley's Response (obfuscated as c.a.b.o): its reply and error listeners.
package c.a.b;

public class o {
	public interface b_2 {
		void a(Object response);
	}

	public interface a_2 {
		void a(s error);
	}
}
