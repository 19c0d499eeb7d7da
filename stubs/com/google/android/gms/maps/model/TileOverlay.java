// Stand-in for Google Maps' TileOverlay: an overlay on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.List;

public class TileOverlay {
	private final List<TileOverlay> map;
	public final TileOverlayOptions options;
	public boolean visible = true;

	public TileOverlay(List<TileOverlay> map, TileOverlayOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
