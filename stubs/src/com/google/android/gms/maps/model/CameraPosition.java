// Stand-in for the Google Maps Android API (CameraPosition): not the real library.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks and how close; no tilt or bearing.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		// A null target is kept; the real class throws.
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}
}
