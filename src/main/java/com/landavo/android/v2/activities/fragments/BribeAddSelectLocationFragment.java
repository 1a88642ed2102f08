/*
 * Lets the user pick a place on a map, resolving the map center to an address that can be passed
 * on to the next step. Once the child map fragment reports ready, initMap moves the camera to a
 * starting point and registers onCameraChange. Each camera move updates the distance text right
 * away and, after a pause, geocodes the center into the shared address field. The search bar and
 * the my-location button only move the camera and leave resolving to that listener.
 * onLocationChosenClick hands the current address to the post step.
 */
package com.landavo.android.v2.activities.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.async.AsyncGeolocationTask;
import com.landavo.android.v2.views.map.FixedMapFragment;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.bribe_add__select_location)
public class BribeAddSelectLocationFragment extends BSBaseMapFragment implements
		GoogleMap.OnCameraChangeListener {

	private static String LOG_TAG = BribeAddSelectLocationFragment.class
			.getSimpleName();

	Marker bribeLocationMarker;
	@ViewById(R.id.add_bribe_location)
	TextView bribeLocation;
	@ViewById(R.id.add_bribe_distance_from_user)
	TextView distance;
	@ViewById(R.id.searchbar_field)
	EditText searchBarInput;
	@ViewById(R.id.place_for_map)
	View placeForMap;

	SupportMapFragment mapFragment;
	GoogleMap map;
	/**
	 * Latest resolved place: set by the camera-change geocode, or by a search that finished before
	 * the map existed; must be non-null before the choice can be confirmed.
	 */
	GoogleGeocodingResponse.Result address;
	/**
	 * Time in milliseconds of the most recent camera change, read by the delayed geocode to tell
	 * whether the camera has moved again since.
	 */
	long lastUpdate;
	Handler handler = new Handler();
	/**
	 * Point that the distance text is measured from; while null the distance line is not updated.
	 */
	Location userLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The map lives in a child fragment; its ready signal comes through this Handler callback,
		// which runs initMap.
		mapFragment = new FixedMapFragment();
		((FixedMapFragment) mapFragment).setOnMapReady(new Handler(
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						initMap();
						return false;
					}
				}));
		getChildFragmentManager().beginTransaction()
				.replace(R.id.place_for_map, mapFragment).commit();
		return v;
	}

	public void initMap() {
		Log.i(LOG_TAG, "map inited");
		// The map may still be null here, in which case nothing is set up and no camera listener
		// is registered.
		map = mapFragment.getMap();

		if (map != null) {
			map.getUiSettings().setZoomControlsEnabled(false);

			// Starting point by priority: an existing marker, then a searched address, then
			// coordinates passed as arguments, and otherwise the device location.
			if (bribeLocationMarker != null) {
				showLocation(bribeLocationMarker.getPosition());
			} else if (address != null) {
				Location location = new Location("Location from map");
				location.setLatitude(address.geometry.location.lat);
				location.setLongitude(address.geometry.location.lng);
				showLocation(location);
			} else if (getArguments() != null
					&& getArguments().containsKey("C_LNG")
					&& getArguments().containsKey("C_LTD")) {
				Location location = new Location("Location from map");
				location.setLatitude(getArguments().getDouble("C_LTD"));
				location.setLongitude(getArguments().getDouble("C_LNG"));
				showLocation(location);
				// The passed point also becomes the distance origin, so the distance reads from
				// there rather than from the device.
				userLocation = location;
			} else {
				onMyLocationClick();

			}

			// Registered last; the map tells camera moves after the call returns, so the moves
			// above still reach this listener and the start place is resolved.
			map.setOnCameraChangeListener(this);
		}
	}

	@AfterViews
	protected void afterViews() {
		searchBarInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard search action runs the search; other editor actions return
				// false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchbarGo();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Click(R.id.my_location)
	protected void onMyLocationClick() {
		// The timeout case does nothing, so the camera stays where it is and the distance origin
		// stays unset.
		requestUserLocation(new RequestUserLocationCallback() {

			@Override
			public void onTimeout() {
			}

			@Override
			public void onGotLocation(Location location) {
				showLocation(location);
				userLocation = location;
			}
		});
	}

	void showLocation(Location location) {
		LatLng latLng = new LatLng(location.getLatitude(),
				location.getLongitude());

		showLocation(latLng);
	}

	void showLocation(LatLng latLng) {

		if (map != null) {
			// Zoom 17 is used for each jump to a single location.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
		}

		showContent();
	}

	@Click(R.id.searchbar_go)
	public void onSearchbarGo() {
		searchByAddress(searchBarInput.getText().toString(),
				new SearchByAddressCallback() {
					@Override
					public void onAddressNotFound() {
					}

					@Override
					public void onAddressFound(GoogleGeocodingResponse.Result result) {
						LatLng coordinates = new LatLng(
								result.geometry.location.lat,
								result.geometry.location.lng);

						// With a map, the address is not stored here; the camera move leads to
						// onCameraChange, which geocodes the new center into address.
						if (map != null) {
							map.animateCamera(CameraUpdateFactory
									.newLatLngZoom(coordinates, 16));
						} else {
							address = result;
						}

						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchBarInput.getWindowToken(), 0);

						showLocation(coordinates);
						showContent();
					}
				});
	}

	@Override
	protected void manageTitle() {
		super.manageTitle();
		baseActivity.getActionBarView().showTitle(R.string.select_location);
	}

	@Click(R.id.location_choosen_btn)
	protected void onLocationChosenClick() {
		if (address == null) {
			application.showCustomToast(R.string.location_was_yet_not_detected);
		} else {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBarInput.getWindowToken(), 0);

			placeForMap.setVisibility(View.INVISIBLE);

			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left, android.R.anim.slide_in_left,
							android.R.anim.slide_out_right)
					.addToBackStack(null)
					.replace(
							R.id.content,
							BribeAddPostBribeFragment_.builder()
									.address(address).build()).commit();
		}
	}

	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {
		lastUpdate = System.currentTimeMillis();
		// geocode the map center only once the camera has been still for about 500 ms
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (isVisible()) {
					// Each change posts its own check, and only the one not followed by another
					// change proceeds; with changes at 0 and 200 ms, the first check runs at 500
					// ms, sees 300 ms elapsed and skips, and the second runs at 700 ms, sees 500
					// ms and geocodes.
					if (System.currentTimeMillis() - lastUpdate > 499) {
						new AsyncGeolocationTask() {
							@Override
							protected void onPreExecute() {
								bribeLocation
										.setText(R.string.resolving_your_location_);
								showLoading();
							};

							@Override
							protected void onPostExecute(
									GoogleGeocodingResponse result) {
								// The lookup finishes later, so the view is checked again before
								// touching the text fields.
								if (isVisible()) {
									if (result != null && result.results != null
											&& result.results.size() > 0) {

										// Only the first result is kept, and its coordinates are
										// replaced with the exact map center, so the place passed
										// on is where the camera points, stored as float.
										address = result.results.get(0);
										address.geometry.location.lat = (float) cameraPosition.target.latitude;
										address.geometry.location.lng = (float) cameraPosition.target.longitude;
										bribeLocation
												.setText(address
														.getPossibleShortAdderess());
									} else {
										bribeLocation
												.setText(R.string.sorry_we_are_unable_to_resolve_location_);
									}

									showContent();
								}
							}
						}
								.execute(
										cameraPosition.target.latitude,
										cameraPosition.target.longitude);
					} else {
						Log.i(LOG_TAG, "SKIPP");
					}
				}
			}
		}, 500);

		if (userLocation != null && isVisible()) {
			Location location = new Location("Map center");
			location.setLatitude(cameraPosition.target.latitude);
			location.setLongitude(cameraPosition.target.longitude);

			// Straight-line distance in meters, rounded: 850 shows as "850 m", while 1234 becomes
			// 1.234 and shows as "1.2 km".
			int distInt = Math.round(userLocation.distanceTo(location));

			String distStr;
			if (distInt < 1000) {
				distStr = distInt + " m";
			} else {
				distStr = String.format("%.1f km", (float) distInt / (float) 1000);
			}

			distance.setText(String.format(
					getActivity().getString(R.string.distance_from_you),
					distStr));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Runs only while an activity is still attached, as the input service is fetched from
			// it.
			imm.hideSoftInputFromWindow(searchBarInput.getWindowToken(), 0);
		}
	}

}
