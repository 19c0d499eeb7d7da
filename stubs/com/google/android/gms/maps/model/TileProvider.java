// Stand-in for Google Maps' TileProvider.
package com.google.android.gms.maps.model;

/**
 * No getTile here, unlike Google Maps' TileProvider, which requires getTile(x, y, zoom).
 */
public interface TileProvider {
}
