// Stand-in for the Google Maps Android API (Marker): not the real library.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A marker made by GoogleMap.addMarker; it lives in the map's list until removed. Equal only to
 * itself.
 */
public final class Marker {
	private final Collection<Marker> owner;
	private LatLng position;
	private final String title;
	private final String snippet;

	public Marker(Collection<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void remove() {
		owner.remove(this);
	}
}
