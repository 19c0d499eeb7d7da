// Stand-in for the support library's FragmentManager (obfuscated as a.b.c.a.m).
package a.b.c.a;

import android.app.Activity;

import java.util.ArrayList;

public class m {
	public final Activity host;
	public final ArrayList<g> added = new ArrayList<g>();
	public final ArrayList<String> backStack = new ArrayList<String>();

	public m(Activity host) {
		this.host = host;
	}

	public g a(int id) {
		for (g fragment : added)
			if (fragment.id == id)
				return fragment;
		return null;
	}

	public g a(String tag) {
		for (g fragment : added)
			if (tag != null && tag.equals(fragment.tag))
				return fragment;
		return null;
	}

	public void attach(g fragment, String tag) {
		fragment.host = host;
		fragment.tag = tag;
		added.add(fragment);
		fragment.b(null);
	}

	void remove(g fragment) {
		added.remove(fragment);
	}
}
