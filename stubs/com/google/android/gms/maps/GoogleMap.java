// Stand-in for Google Maps' GoogleMap: nothing is drawn; it keeps the camera, map type, my-location flag,
// markers, tile overlays and listeners it is given, and hands a tap on a pin to the marker-tap listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public final UiSettings uiSettings = new UiSettings();
	public final ArrayList<Marker> markers = new ArrayList<Marker>();
	public final ArrayList<TileOverlay> overlays = new ArrayList<TileOverlay>();
	public LatLng cameraTarget;
	public float cameraZoom;
	public boolean myLocation;
	public int mapType = MAP_TYPE_NORMAL;
	public OnMarkerClickListener markerTap;
	public OnCameraIdleListener cameraIdle;
	private static int nextMarker;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		// The camera-idle listener is never called here; Google Maps calls it once the camera
		// stops.
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options, "m" + nextMarker++);
		markers.add(marker);
		return marker;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(overlays, options);
		overlays.add(overlay);
		return overlay;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocation = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerTap = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		cameraIdle = listener;
	}

	/** A user's tap on a pin. */
	public boolean tap(Marker marker) {
		return markerTap != null && markers.contains(marker) && markerTap.onMarkerClick(marker);
	}
}
