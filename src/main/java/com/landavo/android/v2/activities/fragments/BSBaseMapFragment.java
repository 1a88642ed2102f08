/*
 * Location and address helpers for map screens. requestUserLocation picks a provider; with none
 * enabled it offers the location settings screen, otherwise it hands over the cached fix and then
 * requests updates, forwarding the first fresh fix and unregistering. onDestroy unregisters the
 * last stored listener. searchByAddress geocodes text in the background and reports only the first
 * match, or not found.
 */
package com.landavo.android.v2.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog_;
import com.landavo.android.v2.async.AsyncGeolocationReverseLookupTask;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;

public class BSBaseMapFragment extends BSBaseFragment {

	private static final String LOG_TAG = null;
	/**
	 * Request code sent with the location settings intent started from the dialog below.
	 */
	private static final int LOCATION_SETTINGS_REQUEST = 987;
	
	public interface SearchByAddressCallback {
		public void onAddressFound(GoogleGeocodingResponse.Result address);
		public void onAddressNotFound();
	}
	
	public interface RequestUserLocationCallback {
		public void onGotLocation(Location location);
		public void onTimeout();
	}

	/**
	 * The last listener that asked for updates, removed when the fragment is destroyed.
	 */
	private LocationListener locationListener;

	protected void requestUserLocation(final RequestUserLocationCallback callback) {
		// Being added guarantees getActivity() is non-null for the service lookups and the dialog.
		if (isAdded()) {
			final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			// Requests use the network provider, or GPS when only GPS passed the enabled check
			// below.
			String provider = LocationManager.NETWORK_PROVIDER;
			boolean enabled = false;
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				enabled = true;
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				enabled = true;
				provider = LocationManager.GPS_PROVIDER;
			}
			if (!enabled) {
				// In this branch the callback is never invoked; the caller gets neither a location
				// nor a timeout.
				InfoFragmentDialog ifd = InfoFragmentDialog_.builder()
						.title(R.string.no_location_provider)
						.message(R.string.this_application_requiers_your_location_please_turn_on_location_in_settings)
						.onOkClickListener(new InfoFragmentDialog.OnClickListener() {
							@Override
							public void onClick() {
								startActivityForResult(new Intent(
		                                Settings.ACTION_LOCATION_SOURCE_SETTINGS),
		                                LOCATION_SETTINGS_REQUEST);
							}
						})
						.build();
				ifd.show(getActivity().getSupportFragmentManager(), null);
			} else {
				Location location = locationManager.getLastKnownLocation(provider);

			    // The cached fix is delivered at once, but updates are still requested, so the
			    // callback can receive two locations.
			    if(location!= null) {
		    		Log.i(LOG_TAG, "got last known location");
			    	callback.onGotLocation(location);
			    }
		    		Log.i(LOG_TAG, "request single update");
		    	// Minimum time 5000 ms and distance 0, with delivery on the main looper so
		    	// callbacks may touch views.
		    	locationManager.requestLocationUpdates(provider, 5000, 0, locationListener = new LocationListener() {
					
					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
						Log.i(LOG_TAG, "onStatusChanged " + provider);
					}
					
					@Override
					public void onProviderEnabled(String provider) {
						Log.i(LOG_TAG, "onProviderEnabled " + provider);
					}
					
					@Override
					public void onProviderDisabled(String provider) {
						Log.i(LOG_TAG, "onProviderDisabled " + provider);
					}
					
					@Override
					public void onLocationChanged(Location location) {
						Log.i(LOG_TAG, "onLocationChanged");
						callback.onGotLocation(location);
						// Unregistering after the first fix makes this a single fresh update.
						locationManager.removeUpdates(this);
					}
				}, Looper.getMainLooper());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationListener != null) {
			((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		}
	}

	protected void searchByAddress(String string, final SearchByAddressCallback callback) {
		// Texts under 3 characters only show a toast, and the callback is not invoked.
		if (string.length() < 3) {
			application.showCustomToast(R.string.address_is_to_short);
		} else {
			new AsyncGeolocationReverseLookupTask() {
				@Override
				protected void onPostExecute(
						GoogleGeocodingResponse result) {
					// A null response or an empty result list both count as not found.
					if (result != null && result.results.size() != 0) {
						callback.onAddressFound(result.results.get(0));
					} else {
						callback.onAddressNotFound();
					}
				}
			}.execute(string);
		}
	}
	
}
