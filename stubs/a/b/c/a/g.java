// Stand-in for the support library's Fragment (obfuscated as a.b.c.a.g).
package a.b.c.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g {
	public Bundle h;
	public Activity host;
	public int id;
	public String tag;

	public void g(Bundle args) {
		h = args;
	}

	public void b(Bundle savedInstanceState) {
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void a(Intent intent) {
		host.startActivity(intent);
	}

	public Resources n() {
		return host.getResources();
	}
}
