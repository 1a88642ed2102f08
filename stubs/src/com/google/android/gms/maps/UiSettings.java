// Stand-in for the Google Maps Android API (UiSettings): not the real library.
package com.google.android.gms.maps;

/**
 * Keeps the settings; the stand-in has no controls or gestures to apply them to.
 */
public final class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean compassEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
		scrollGesturesEnabled = enabled;
		zoomGesturesEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGesturesEnabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGesturesEnabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGesturesEnabled;
	}
}
