// Stand-in for the support library's AppCompatActivity: an android.app.Activity with a fragment manager
// that also places the <fragment> tags of its layouts, and the action bar.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AppCompatActivity extends Activity {
	private FragmentManager fragments;

	public FragmentManager getSupportFragmentManager() {
		if (fragments == null)
			fragments = new FragmentManager(this);
		return fragments;
	}

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (!"fragment".equals(name))
			return super.onCreateView(parent, name, context, attrs);
		String ns = "http://schemas.android.com/apk/res/android";
		Fragment fragment;
		try {
			fragment = (Fragment) Class.forName(attrs.getAttributeValue(ns, "name")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		fragment.id = attrs.getAttributeResourceValue(ns, "id", View.NO_ID);
		getSupportFragmentManager().attach(fragment, null);
		View view = fragment.onCreateView(getLayoutInflater(), (ViewGroup) parent, null);
		view.setId(fragment.id);
		return view;
	}
}
