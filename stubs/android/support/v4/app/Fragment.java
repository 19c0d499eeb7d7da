// Stand-in for the support library's Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	private Bundle arguments;
	public Activity host;
	public int id;
	public String tag;

	public void setArguments(Bundle args) {
		arguments = args;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void startActivity(Intent intent) {
		host.startActivity(intent);
	}

	public Resources getResources() {
		return host.getResources();
	}
}
