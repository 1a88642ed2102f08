// Stand-in for the Google Maps Android API (Projection): not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web mercator: the world is 256 dp wide at zoom 0 and twice as wide at each further level. The
 * visible region is the view's size in dp around the camera target, clamped to the world's edges.
 */
public final class Projection {
	private static final double WORLD_DP_AT_ZOOM_0 = 256;

	private final VisibleRegion visibleRegion;

	Projection(CameraPosition camera, double widthDp, double heightDp) {
		double world = WORLD_DP_AT_ZOOM_0 * Math.pow(2, camera.zoom);
		double x = (camera.target.longitude + 180) / 360 * world;
		double sin = Math.sin(Math.toRadians(camera.target.latitude));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;

		double west = longitude(x - widthDp / 2, world);
		double east = longitude(x + widthDp / 2, world);
		double north = latitude(y - heightDp / 2, world);
		double south = latitude(y + heightDp / 2, world);

		visibleRegion = new VisibleRegion(new LatLng(south, west), new LatLng(south, east),
				new LatLng(north, west), new LatLng(north, east));
	}

	private static double longitude(double x, double world) {
		// Clamped to ±180, so a view across the antimeridian is cut off rather than wrapped.
		return Math.max(-180, Math.min(180, x / world * 360 - 180));
	}

	private static double latitude(double y, double world) {
		double n = Math.PI * (1 - 2 * Math.max(0, Math.min(world, y)) / world);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	public VisibleRegion getVisibleRegion() {
		return visibleRegion;
	}
}
