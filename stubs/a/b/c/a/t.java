// Stand-in for the support library's FragmentTransaction (obfuscated as a.b.c.a.t).
package a.b.c.a;

public abstract class t {
	public abstract t a(g fragment);

	public abstract t a(String backStackName);

	public abstract t a(g fragment, String tag);

	public abstract int a();
}
