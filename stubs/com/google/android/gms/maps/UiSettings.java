// Stand-in for Google Maps' UiSettings: keeps the switches set.
package com.google.android.gms.maps;

public class UiSettings {
	/**
	 * All switches start false here; Google Maps starts the compass enabled.
	 */
	public boolean compass;
	public boolean myLocationButton;
	public boolean rotate;
	public boolean zoomControls;

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}
}
