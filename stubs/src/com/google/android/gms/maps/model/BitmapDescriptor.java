// Stand-in for the Google Maps Android API (BitmapDescriptor): not the real library.
package com.google.android.gms.maps.model;

/**
 * A marker image, made by BitmapDescriptorFactory; the stand-in draws nothing, so it holds none.
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
