package com.landavo.android.v2.views.map;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its owner when the map can be set up: each time its view is created
 * and getMap() gives a map, the handler set with setOnMapReady gets a message.
 */
public class FixedMapFragment extends SupportMapFragment {

	private Handler onMapReady;

	public void setOnMapReady(Handler handler) {
		onMapReady = handler;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// While getMap() is null, no message is sent. A later creation of the view can still send
		// one, with what set to 0.
		if (onMapReady != null && getMap() != null) {
			onMapReady.sendEmptyMessage(0);
		}
	}
}
