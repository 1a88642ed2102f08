// Stand-in for the Google Maps Android API (VisibleRegion): not the real library.
package com.google.android.gms.maps.model;

/**
 * The corners of the visible map: "near" is the bottom edge, "far" the top one. With no rotation
 * farRight is the north-east corner and nearLeft the south-west one.
 */
public final class VisibleRegion {
	public final LatLng nearLeft;
	public final LatLng nearRight;
	public final LatLng farLeft;
	public final LatLng farRight;

	public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
		this.nearLeft = nearLeft;
		this.nearRight = nearRight;
		this.farLeft = farLeft;
		this.farRight = farRight;
	}
}
