// Stand-in for the Google Maps Android API (UiSettings): not the real library.
package com.google.android.gms.maps;

/**
 * Takes the settings; the stand-in has no controls or gestures to apply them to.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
