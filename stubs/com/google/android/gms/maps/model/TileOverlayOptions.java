// Stand-in for Google Maps' TileOverlayOptions.
package com.google.android.gms.maps.model;

public class TileOverlayOptions {
	private TileProvider tileProvider;
	private boolean fadeIn = true;

	public TileOverlayOptions tileProvider(TileProvider provider) {
		tileProvider = provider;
		return this;
	}

	public TileOverlayOptions fadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
		return this;
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}
}
