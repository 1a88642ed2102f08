// Stand-in for the Google Maps Android API (GoogleMap): not the real library.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a camera, markers and listeners; draws nothing. Camera moves apply at once (animations
 * too) and each one is told, from the main looper once the call has returned, to the camera change
 * listener set by then. Nothing taps the markers, so a test
 * reaches the listeners through the getters at the end.
 */
public final class GoogleMap {
	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	public interface OnCameraChangeListener {
		public void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		public View getInfoWindow(Marker marker);
		public View getInfoContents(Marker marker);
	}

	private final SupportMapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public void moveCamera(CameraUpdate update) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		final CameraPosition moved = new CameraPosition(update.target, zoom);
		camera = moved;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(moved);
				}
			}
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Measures the map's view in dp, or the display when the view is not laid out yet.
	 */
	public Projection getProjection() {
		View view = fragment.getView();
		DisplayMetrics metrics = (view != null ? view.getResources() : Resources.getSystem())
				.getDisplayMetrics();
		double width = metrics.widthPixels;
		double height = metrics.heightPixels;
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			width = view.getWidth();
			height = view.getHeight();
		}
		return new Projection(camera, width / metrics.density, height / metrics.density);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// For tests: the stand-in's state, as a user would see or tap it.

	public List<Marker> getMarkers() {
		// The real GoogleMap has no such getter. This returns the live list, so adding a marker
		// later shows up in it.
		return markers;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		// Also missing from the real GoogleMap. This is the only way a test can tap a marker.
		return onMarkerClickListener;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}
}
