// Stand-in for the Google Maps Android API (SupportMapFragment): not the real library.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a plain light area where the map would be. Its GoogleMap is made the first time it is
 * asked for while the view exists, and kept (camera, markers) as long as that view.
 */
public class SupportMapFragment extends Fragment {
	private static final int BACKGROUND = 0xFFE8E4DC;

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		map = null;
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(BACKGROUND);
		return view;
	}

	/**
	 * Null until the fragment's view exists.
	 */
	public GoogleMap getMap() {
		if (getView() == null) {
			return null;
		}
		if (map == null) {
			map = new GoogleMap(this);
		}
		return map;
	}
}
