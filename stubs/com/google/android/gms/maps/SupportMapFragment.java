// Stand-in for Google Maps' SupportMapFragment: a plain view in place of the rendered map, and one
// stand-in map handed to each map-ready callback on the main thread once the view exists.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		view.setBackgroundColor(Color.rgb(170, 211, 223));
		view.setTextColor(Color.rgb(60, 60, 60));
		view.setGravity(Gravity.CENTER);
		view.setText("Map");
		map = new GoogleMap();
		for (OnMapReadyCallback callback : waiting)
			getMapAsync(callback);
		waiting.clear();
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		if (Looper.getMainLooper() != Looper.myLooper())
			throw new IllegalStateException("getMapAsync must be called on the main thread.");
		if (map == null) {
			waiting.add(callback);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
