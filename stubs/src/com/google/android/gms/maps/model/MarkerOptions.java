// Stand-in for the Google Maps Android API (MarkerOptions): not the real library.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker makes a marker from; each setter returns this for chaining.
 */
public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/**
	 * The stand-in draws nothing, so the image is not kept.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	/**
	 * Nothing is drawn, so there is nothing to anchor.
	 */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
