// Stand-in for the support library's FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import java.util.ArrayList;

public class FragmentManager {
	public final Activity host;
	public final ArrayList<Fragment> added = new ArrayList<Fragment>();
	public final ArrayList<String> backStack = new ArrayList<String>();

	public FragmentManager(Activity host) {
		this.host = host;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public Fragment findFragmentById(int id) {
		for (Fragment fragment : added)
			if (fragment.id == id)
				return fragment;
		return null;
	}

	public Fragment findFragmentByTag(String tag) {
		for (Fragment fragment : added)
			if (tag != null && tag.equals(fragment.tag))
				return fragment;
		return null;
	}

	public void attach(Fragment fragment, String tag) {
		fragment.host = host;
		fragment.tag = tag;
		added.add(fragment);
		fragment.onCreate(null);
	}

	void remove(Fragment fragment) {
		added.remove(fragment);
	}
}
