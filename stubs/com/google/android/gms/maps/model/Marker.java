// Stand-in for Google Maps' Marker: a pin on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> map;
	public final MarkerOptions options;
	private final String id;

	public Marker(List<Marker> map, MarkerOptions options, String id) {
		this.map = map;
		this.options = options;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void remove() {
		map.remove(this);
	}
}
