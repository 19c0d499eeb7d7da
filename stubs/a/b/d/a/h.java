// Stand-in for the support library's activity base (obfuscated as a.b.d.a.h): an android.app.Activity
// with a fragment manager d() that also places the <fragment> tags of its layouts, and the action bar h().
package a.b.d.a;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import a.b.c.a.g;
import a.b.c.a.m;

public class h extends Activity {
	private m fragments;

	public m d() {
		if (fragments == null)
			fragments = new m(this);
		return fragments;
	}

	public a h() {
		return new a(getActionBar());
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (!"fragment".equals(name))
			return super.onCreateView(parent, name, context, attrs);
		String ns = "http://schemas.android.com/apk/res/android";
		g fragment;
		try {
			fragment = (g) Class.forName(attrs.getAttributeValue(ns, "name")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		fragment.id = attrs.getAttributeResourceValue(ns, "id", View.NO_ID);
		d().attach(fragment, null);
		View view = fragment.a(getLayoutInflater(), (ViewGroup) parent, null);
		view.setId(fragment.id);
		return view;
	}
}
