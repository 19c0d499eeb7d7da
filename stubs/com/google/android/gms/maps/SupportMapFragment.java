// Stand-in for Google Maps' SupportMapFragment: a plain view in place of the rendered map, and a stand-in
// map (c.c.a.a.g.b_2) handed to each map-ready callback on the main thread once the view exists.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.c.a.a.g.d_2;
import c.c.a.a.g.j;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends android.support.v4.app.Fragment {
	public static class b_2 {
		public c.c.a.a.g.g.e a;
		public List<d_2> h = new ArrayList<d_2>();
	}

	public static class a_2 implements c.c.a.a.g.g.e {
		public final c.c.a.a.g.g.f b;

		a_2(c.c.a.a.g.g.f fragmentDelegate) {
			b = fragmentDelegate;
		}
	}

	public b_2 Z = new b_2();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		view.setBackgroundColor(Color.rgb(170, 211, 223));
		view.setTextColor(Color.rgb(60, 60, 60));
		view.setGravity(Gravity.CENTER);
		view.setText("Map");
		final c.c.a.a.g.g.f fragmentDelegate = new c.c.a.a.g.g.f();
		Z.a = new a_2(fragmentDelegate);
		for (final d_2 callback : Z.h)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.a(fragmentDelegate.map);
				}
			});
		Z.h.clear();
		return view;
	}
}
