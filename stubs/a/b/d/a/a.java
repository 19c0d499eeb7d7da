// Stand-in for the support library's action bar (obfuscated as a.b.d.a.a), handing on to the framework's.
package a.b.d.a;

import android.app.ActionBar;

public class a {
	private final ActionBar bar;

	public a(ActionBar bar) {
		this.bar = bar;
	}

	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	public void c(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void d(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}
}
