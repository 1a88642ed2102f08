/*
 * Shows reported bribes on a map, with single reports and clusters drawn as markers, and reloads
 * them whenever the camera moves. onCreate builds a child map fragment whose ready signal runs
 * initMap, and onCreateView places that child in the layout. In initMap a camera listener writes
 * the visible bounds and rounded zoom into the shared filter and calls reloadMapData, whose async
 * result adds markers to the markers map, clearing it when the zoom level changed. onDestroyView
 * saves the camera so the next initMap can restore it, and the rest handles search, user location,
 * action bar actions and back presses.
 */
package com.landavo.android.v2.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.fragments.dialogs.MapFilterFragmentDialog_;
import com.landavo.android.v2.async.AsyncClusteredBribesForMap;
import com.landavo.android.v2.logic.CategoryManager;
import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.model.entities.Cluster;
import com.landavo.android.v2.views.helper.FontHelper;
import com.landavo.android.v2.views.map.FixedMapFragment;
import com.landavo.android.v2.ws.vo.ClusteredBribesResponse;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes itself to the map as both the marker click listener and the info window adapter, so every
 * marker on this map goes through onMarkerClick and getInfoWindow.
 */
@EFragment(R.layout.interactive_map)
public class BribeMapFragment extends BSBaseMapFragment
		implements
			GoogleMap.OnMarkerClickListener,
			GoogleMap.InfoWindowAdapter {

	private static String LOG_TAG = BribeMapFragment.class.getSimpleName();
	/**
	 * Created once per fragment instance in onCreate, then placed again into each new view by
	 * onCreateView.
	 */
	SupportMapFragment mapFragment;
	/**
	 * Keys are bribe codes or "c_" plus cluster coordinates; used to skip markers already drawn
	 * and, on an info window click, to find the code of the clicked marker.
	 */
	Map<String, Marker> markers = new HashMap<String, Marker>();
	/**
	 * lastZoom and lastPosition are saved in onDestroyView and restored by initMap; a null
	 * lastPosition means no map was shown before, so the user is located instead.
	 */
	float lastZoom;
	LatLng lastPosition;
	/**
	 * Stays null until initMap runs, and stays null if the child fragment returns no map.
	 */
	GoogleMap map;

	/**
	 * Assigned in manageTitle; reloadMapData reads it to mirror the filter state.
	 */
	ImageView filterIcon;
	@ViewById(R.id.searchbar)
	View searchBar;
	@ViewById(R.id.searchbar_field)
	EditText searchBarInput;

	/**
	 * Request parameters for the clustered load: the camera listener fills in bounds and zoom,
	 * getFilter exposes it, and reloadMapData sends it.
	 */
	ClusteredBribesResponse.ParamsVO filter = new ClusteredBribesResponse.ParamsVO();
	@Bean
	CategoryManager categoryManager;

	/**
	 * Zoom level of the markers now shown; -1 matches no rounded camera zoom, so the next result
	 * clears all markers before drawing.
	 */
	float zoom = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate " + hashCode());
		// The callback returns false, so the Handler's own handleMessage also runs after initMap.
		mapFragment = new FixedMapFragment();
		((FixedMapFragment) mapFragment).setOnMapReady(new Handler(
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						initMap();
						return false;
					}
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(LOG_TAG, "onResume " + hashCode());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(LOG_TAG, "onCreateView " + hashCode());
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// replace, not add, so the same child map fragment is set into the new container each time
		// the view is rebuilt.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.place_for_map, mapFragment).commit();
		return v;
	}

	@AfterViews
	protected void afterViews() {
		// Opened from the menu: show the search bar and drop any earlier filter values.
		if (getArguments() != null
				&& getArguments().getBoolean("FROM_MENU", false)) {
			showSearchBar();
			resetFilter();
		}

		// The keyboard's search action runs the same search as the search button; other actions
		// are left to the system.
		searchBarInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchbarGo();
					handled = true;
				}
				return handled;
			}
		});

	}

	private void resetFilter() {
		// A fresh object also drops the bounds and zoom, which the next camera change writes
		// again.
		filter = new ClusteredBribesResponse.ParamsVO();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// just keep last zoom and position
		if (map != null) {
			// Read here so initMap can restore the same camera on the next view's map.
			lastZoom = map.getCameraPosition().zoom;
			lastPosition = map.getCameraPosition().target;
		}
		// The markers go with the map of this view, so the next view's map gets them all again.
		resetMap();
		// The old marker belonged to the destroyed map; with null, setMyLocationMarker adds a new
		// one.
		myLocationMarker = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(LOG_TAG, "onViewCreated " + hashCode());
	}

	protected void initMap() {
		Log.i(LOG_TAG, "initMap " + hashCode());
		Log.i(LOG_TAG, "initMap::mapFragment " + mapFragment.hashCode());

		// With a null map nothing is configured and no listener is set, so no data loads.
		map = mapFragment.getMap();
		if (map != null) {
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setRotateGesturesEnabled(false);
			map.getUiSettings().setCompassEnabled(false);
			map.setInfoWindowAdapter(this);
			map.setOnMarkerClickListener(this);
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					// Reverse lookup by scanning every entry; a marker not in the map, such as the
					// user's own, leaves id null and nothing opens.
					String id = null;
					for (String code : markers.keySet()) {
						if (markers.get(code).equals(marker)) {
							id = code;
							break;
						}
					}
					if (id != null)
						openBribeDetailedByCode(id);
				}
			});

			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition pos) {
					// With rotation gestures disabled, farRight is the north-east corner and
					// nearLeft the south-west; a zoom of 11.6 is sent as 12.
					VisibleRegion region = map.getProjection()
							.getVisibleRegion();
					filter.ne_lat = region.farRight.latitude;
					filter.ne_lng = region.farRight.longitude;
					filter.sw_lat = region.nearLeft.latitude;
					filter.sw_lng = region.nearLeft.longitude;
					filter.zoom = Math.round(pos.zoom);

					// Each camera change starts a new load; results for a zoom the map has left
					// are dropped in onPostExecute.
					reloadMapData();

				}
			});

			// move to last position
			if (lastPosition != null) {
				// Restores the saved camera; otherwise onMyLocationClick centres on the user at
				// zoom 12.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPosition,
						lastZoom));
			} else {
				// just first time locate user
				onMyLocationClick();
			}

		}
	}

	public void openBribeDetailedByCode(String id) {
		playClickEffect();
		// Replaces the whole content with the detail screen and adds it to the back stack, so back
		// returns here and onDestroyView saves the camera meanwhile.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left, android.R.anim.slide_in_left,
						android.R.anim.slide_out_right)
				.addToBackStack(null)
				.replace(R.id.content,
						BribeFragment_.builder().id(id).build())
				.commit();
	}

	public ClusteredBribesResponse.ParamsVO getFilter() {
		return filter;
	}

	public void resetMap() {
		zoom = -1;
	}

	public void reloadMapData() {
		// Captured so the result can be matched against the zoom current when it arrives.
		final Integer requestedZoom = filter.zoom;
		AsyncClusteredBribesForMap task = new AsyncClusteredBribesForMap() {

			@Override
			protected void onPreExecute() {
				showLoading();
			}

			@Override
			protected void onPostExecute(ClusteredBribesResponse result) {

				// The load finishes asynchronously and the fragment may have been detached by
				// then; touching resources or the map after that would fail. An answer for a zoom
				// the map has already left is dropped, as a later load asks for the current one.
				if (BribeMapFragment.this.isAdded() && requestedZoom.equals(filter.zoom)) {

					// Zoom 11 to 12: every marker is removed and the map cleared before redrawing;
					// same zoom: results are merged and keys already present are skipped, so
					// panning adds markers without removing old ones.
					if (zoom != filter.zoom.intValue()) {
						Log.i("map", "zoom changed from " + zoom + " to "
								+ filter.zoom);
						zoom = filter.zoom.intValue();

						for (Marker marker : markers.values()) {
							marker.remove();
						}
						markers.clear();
					}

					// Only the first object of the response is used: its bribes first, then its
					// clusters.
					if (result != null && result.objects != null
							&& result.objects.size() > 0) {
						for (Bribe bribe : result.objects.get(0).bribes) {
							addBribeMarker(bribe);
						}
						for (Cluster cluster : result.objects.get(0).clusters) {
							addClusterMarker(cluster);
						}

					}

					showContent();
				}

			}
		};

		task.execute(filter);
		// Set as soon as the load starts, without waiting for the result.
		filterIcon.setSelected(filter.isFilterApplied());
	}

	void addBribeMarker(Bribe bribe) {

		// The bribe code is the key, so a bribe already drawn keeps its first marker.
		String hash = bribe.getCode();
		if (markers.get(hash) == null) {
			LatLng position = new LatLng(bribe.getLatitude(),
					bribe.getLongitude());

			// The pin image comes from the category; the title is the location and the snippet is
			// the sum and currency, both shown by getInfoWindow.
			Bitmap bitmap = BitmapFactory
					.decodeResource(getResources(), categoryManager
							.getCategoryMapPinRes(bribe.getCategory()));
			Marker marker = map
					.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
							.position(position).title(bribe.getLocation())
							.snippet(bribe.getSum() + " " + bribe.getCurrency()));
			markers.put(hash, marker);
			Log.i("add", "add marker " + hash);
		}

	}

	void addClusterMarker(Cluster cluster) {

		// Keyed by position, so a cluster at the same spot is not redrawn at the same zoom even if
		// its size changed.
		String hash = "c_" + cluster.getLatitude() + "_" + cluster.getLongitude();
		if (markers.get(hash) == null) {
			LatLng position = new LatLng(cluster.getLatitude(),
					cluster.getLongitude());

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.pin_cluster);
			// A Canvas needs a mutable bitmap, so the decoded pin is copied before the size is
			// drawn on it.
			Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);

			Canvas canvas = new Canvas(mutableBitmap);
			Resources resources = getResources();

			// Scales dp to pixels: at 320 dpi the factor is 2, giving a 24 px font and a 40 px
			// baseline.
			float densityDpi = resources.getDisplayMetrics().densityDpi;
			float fontSize = 12 * (densityDpi / 160);
			float startPositionY = 20 * (densityDpi / 160);

			paint.setColor(Color.WHITE);
			paint.setTextSize(fontSize);

			paint.setTextAlign(Align.CENTER);
			paint.setStyle(Paint.Style.STROKE);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			Typeface font = FontHelper.getTypeface(getActivity(),
					getActivity().getString(R.string.font_bold));
			paint.setTypeface(font);

			// Width 60 px and text width 20 px give x = 20; the text is drawn left aligned, so
			// this x is its left edge.
			float fontW = paint.measureText(String.valueOf(cluster.getSize()));
			float bitmapW = canvas.getWidth();

			// centre the cluster size horizontally on the pin
			float startPositionX = (bitmapW - fontW) / 2;

			paint.setTextAlign(Align.LEFT);
			canvas.drawText(String.valueOf(cluster.getSize()), startPositionX,
					startPositionY, paint);

			Log.i("add", "add  cluster " + hash);

			Marker marker = map
					.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromBitmap(mutableBitmap))
							.position(position).snippet("cluster")
							.anchor(0.5f, 1.0f));

			markers.put(hash, marker);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	Marker myLocationMarker = null;

	/**
	 * First call adds the marker, later calls only move it; either way the camera recentres at
	 * zoom 12, which triggers a reload.
	 */
	protected void setMyLocationMarker(LatLng latLng) {
		if (myLocationMarker == null) {
			myLocationMarker = map.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.map_you))
					.position(latLng).anchor(0.5f, 0.5f)
					.title(this.getActivity().getString(R.string.your_location)));
		} else
			myLocationMarker.setPosition(latLng);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
	}

	@Click(R.id.button_myloc)
	protected void onMyLocationClick() {
		// On timeout nothing happens and the camera stays where it is.
		requestUserLocation(new RequestUserLocationCallback() {

			@Override
			public void onTimeout() {
			}

			@Override
			public void onGotLocation(Location location) {
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				setMyLocationMarker(latLng);
			}
		});
	}

	@Override
	protected void manageTitle() {
		// Clears earlier actions before adding report and filter; both are made invisible at the
		// end of this method.
		baseActivity.getActionBarView().showIcon();
		baseActivity.getActionBarView().clearActions();
		ImageView reportIcon = baseActivity
				.getActionBarView()
				.addAction(R.drawable.bu_report_sel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MenuFragment_ mf = (MenuFragment_) getActivity()
								.getSupportFragmentManager().findFragmentByTag(
										MenuFragment_.class.getSimpleName());
						if (mf != null) {
							Bundle args = new Bundle();
							// The camera centre is passed under C_LTD and C_LNG so the opened
							// screen can start at the same place.
							args.putDouble("C_LTD", map.getCameraPosition().target.latitude);
							args.putDouble("C_LNG", map.getCameraPosition().target.longitude);
							mf.open(R.string.report_a_bribe, args);
						}

					}
				});

		filterIcon = baseActivity.getActionBarView().addAction(
				R.drawable.bu_filter, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogFragment myFragment = new MapFilterFragmentDialog_();
						myFragment.show(getChildFragmentManager(), null);

						// Marked selected on opening; the next reloadMapData sets it again from
						// the filter state.
						v.setSelected(true);
					}
				});

		filterIcon.setSelected(filter.isFilterApplied());
		filterIcon.setVisibility(View.INVISIBLE);

		reportIcon.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		boolean consumed = true;
		playClickEffect();
		// A cluster zooms in one level around itself and consumes the click; the own location
		// marker is also consumed, any other returns false so the default info window shows.
		if (marker != null && marker.getSnippet() != null && marker.getSnippet().equals("cluster")) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(
					marker.getPosition(), map.getCameraPosition().zoom + 1));
			return true;
		} else if (!getActivity().getString(R.string.your_location).equals(
				marker.getTitle())) {
			consumed = false;
		}

		return consumed;
	}

	@Click(R.id.button_list)
	protected void onListButton() {
		MenuFragment_ mf = (MenuFragment_) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						MenuFragment_.class.getSimpleName());
		if (mf != null) {
			Bundle args = new Bundle();
			args.putDouble("C_LTD", map.getCameraPosition().target.latitude);
			args.putDouble("C_LNG", map.getCameraPosition().target.longitude);
			mf.open(R.string.explore, args);
		}

	}

	public void showSearchBar() {
		searchBar.setVisibility(View.VISIBLE);
	}

	@Click(R.id.searchbar_search)
	public void onSearchbarGo() {
		// Found: moves to zoom 12, adds a pin and hides the keyboard; the pin is not in markers,
		// so zoom changes do not remove it. Not found: a toast, and the text is selected for
		// editing.
		String address = searchBarInput.getText().toString();
		searchByAddress(address, new SearchByAddressCallback() {

			@Override
			public void onAddressNotFound() {
				application.showCustomToast(R.string.can_find_your_location);
				searchBarInput.selectAll();
				searchBarInput.requestFocus();
			}

			@Override
			public void onAddressFound(GoogleGeocodingResponse.Result result) {
				LatLng coordinates = new LatLng(result.geometry.location.lat,
						result.geometry.location.lng);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates,
						12));

				map.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_you))
						.position(coordinates));

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchBarInput.getWindowToken(), 0);
			}
		});
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a view, so the map does not use this.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated for each call, showing the marker's title and snippet.
		View v = inflater.inflate(R.layout._marker_info_window, null);

		TextView t = (TextView) v.findViewById(android.R.id.title);
		t.setText(marker.getTitle());

		t = (TextView) v.findViewById(android.R.id.text1);
		t.setText(marker.getSnippet());

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The keyboard is hidden only while an activity is still reachable.
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBarInput.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onBackPressed() {
		Log.i("BACK", "false");
		// A visible search bar is hidden and false returned; otherwise true is returned.
		boolean present = true;
		if (searchBar.getVisibility() == View.VISIBLE) {
			searchBar.setVisibility(View.INVISIBLE);
			present = false;
		}

		return present;
	}

}
