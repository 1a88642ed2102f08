package com.landavo.android.v2.activities.fragments;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.async.AsyncGeolocationReverseLookupTask;
import com.landavo.android.v2.async.AsyncGeolocationTask;
import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.views.BribeListItem_;
import com.landavo.android.v2.ws.Executor;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;
import com.landavo.android.v2.ws.vo.ObjectsListResponse;
import com.landavo.android.v2.ws.vo.SimpleResponseProcessor;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the Explore fragment class. It contains logic for showing list of closest bribes that are in a certain proximity, search by location and uses
 * endless scrolling to download more content.
 * 
 *
 */
@EFragment(R.layout.explore_list)
public class ExploreFragment extends BSBaseMapFragment {

	/**
	 * Passed as the tag to every Log call in this class; it is null, so those log lines carry no
	 * tag.
	 */
	protected static final String LOG_TAG = null;

	@ViewById(R.id.explore_location_bar)
	protected View exploreLocationBar;

	@ViewById(R.id.explore_search_bar)
	protected View exploreSearchBar;

	@ViewById(R.id.pull_to_refresh_listview)
	protected ListView listView;

	/**
	 * Backing list shared with the adapter; it is mutated in place and the adapter is then
	 * notified, so it must never be replaced with a new list.
	 */
	protected List<Bribe> items = new ArrayList<Bribe>();

	protected ArrayAdapter<Bribe> adapter;

	/**
	 * Current offset of items that are shown. This number is used on request to download more items.
	 */
	protected int offset = 0;

	/**
	 * Number of items to download at one time
	 */
	protected int count = 10;

	/**
	 * Number of items in list.
	 */
	protected int previousTotal = -1;

	protected int radius = 1;

	/**
	 * This instance is never executed; every load creates a new GetDataTask.
	 */
	GetDataTask getDataTask = new GetDataTask();

	/**
	 * Location based on which items are fetched
	 */
	Location lastLocation;

	@Override
	public void onResume() {
		super.onResume();
	}

	void showListLoading() {
		loadingMore.setVisibility(View.VISIBLE);
	}

	void hideListLoading() {
		loadingMore.setVisibility(View.GONE);
	}

	@ViewById(R.id.explore_loading_more)
	protected View loadingMore;

	@ViewById(R.id.searchbar_field)
	EditText searchBarInput;

	@ViewById(R.id.user_location)
	protected TextView userLocation;

	/**
	 * Set in onPreExecute and cleared in onPostExecute, so the scroll listener starts at most one
	 * page fetch at a time.
	 */
	private boolean loading = false;
	/**
	 * Set once a page returns fewer than count items, which stops endless scrolling until
	 * startLoad resets it.
	 */
	private boolean reachedTheEnd = false;

	@AfterViews
	protected void afterViews() {
		adapter = new BribeAdapter(getActivity(), items);

		listView.setAdapter(adapter);

		searchBarInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchGo();
					handled = true;
				}
				return handled;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into items because the adapter is backed by that same
				// list.
				Bribe b = items.get(position);

				// The detail fragment is added over this one and this one is only hidden, so the
				// list and its scroll position survive the back press.
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left,
								android.R.anim.slide_out_right).add(R.id.content, BribeFragment_.builder().id(b.getCode()).build()).hide(ExploreFragment.this).commit();

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Make sure we have a totalItemCount && then see if the current visible item + the visible item count is equal to the total items in the list
				// (ie. we're at the bottom).
				if (totalItemCount != 0 && lastLocation != null) {

					// This guard sees the real flag value only on the UI thread; it stays true
					// from onPreExecute until onPostExecute clears it.
					if (loading) {
						// While loading, remember the grown item count.
						if (totalItemCount > previousTotal) {
							previousTotal = totalItemCount;

						}
					}

					// If it isn't currently loading and the bottom of the list is reached,
					// start a task to fetch the next page.
					if (!reachedTheEnd && !loading && (totalItemCount == (firstVisibleItem + visibleItemCount))) {

						new GetDataTask().execute(new String[] { String.valueOf(offset), String.valueOf(lastLocation.getLatitude()), String.valueOf(lastLocation.getLongitude()) });

					}
				}

			}
		});

		// Map coordinates passed as arguments take priority; only without both keys is the device
		// location requested.
		if (getArguments().containsKey("C_LNG") && getArguments().containsKey("C_LTD")) {
			Location initialLocation = new Location("Location from map");
			initialLocation.setLatitude(getArguments().getDouble("C_LTD"));
			initialLocation.setLongitude(getArguments().getDouble("C_LNG"));
			startLoad(initialLocation);
		} else {
			// A timeout leaves lastLocation null, so no page is loaded and scrolling never
			// triggers a fetch.
			requestUserLocation(new RequestUserLocationCallback() {

				@Override
				public void onTimeout() {

				}

				@Override
				public void onGotLocation(Location location) {
					startLoad(location);
				}
			});
		}

	}

	/**
	 * Resets paging state for a new centre; a null location is ignored. It does not clear items,
	 * so callers that change the centre must clear the list first.
	 */
	public void startLoad(Location location) {
		if (location != null) {
			offset = 0;
			previousTotal = -1;
			reachedTheEnd = false;

			lastLocation = location;

			Log.i(LOG_TAG, "LOAD FROM LOCATION!!!");

			new GetDataTask().execute(new String[] { String.valueOf(offset), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()) });

			// The place name is looked up only once, while the label is still empty; after a
			// search the label already holds the new name.
			if (userLocation.getText().equals("")) {
				new AsyncGeolocationTask() {

					@Override
					protected void onPreExecute() {
						userLocation.setText(R.string.resolving_location_);
					}

					@Override
					protected void onPostExecute(GoogleGeocodingResponse ggr) {
						// Results that arrive after the fragment is removed are dropped; a hidden
						// fragment keeps its views and still gets the name.
						if (isAdded()) {
							if (ggr != null && ggr.results.size() > 0) {
								userLocation.setText(ggr.results.get(0).getPossibleShortAdderess());

							} else {
								userLocation.setText(R.string.sorry_we_are_unable_to_resolve_location_);
							}
						}
					}

				}.execute(location.getLatitude(), location.getLongitude());
			}

		}
	}

	@Override
	protected void manageTitle() {
		baseActivity.getActionBarView().showTitle(R.string.explore);
	}

	@Click(R.id.bribe001)
	public void seeOnMap() {

		// Pops every back stack entry, which includes this fragment, so the root map fragment is
		// shown again.
		getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(BribeMapFragment_.class.getSimpleName());

		// The map fragment is found by its class simple name as a tag, so it must have been added
		// with that tag. Without a location yet, the map stays where it was.
		if (f != null && lastLocation != null) {
			BribeMapFragment_ mapfrag = (BribeMapFragment_) f;
			mapfrag.lastZoom = 12f;
			mapfrag.lastPosition = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

		}

	}

	/**
	 * Arguments are offset, latitude and longitude, all passed as strings. The result is an empty
	 * list on any failure, never null.
	 */
	private class GetDataTask extends AsyncTask<String, Void, List<Bribe>> {

		/**
		 * The centre this page is for; a search may move lastLocation on before the page comes.
		 */
		Location location = lastLocation;

		public GetDataTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
			showListLoading();
		}

		@Override
		protected void onPostExecute(List<Bribe> result) {
			super.onPostExecute(result);
			// A page for a centre that a search has replaced is dropped; the new centre's load
			// clears loading.
			if (location != lastLocation) {
				return;
			}
			// A removed fragment drops the page and does not advance the offset, but loading is
			// still cleared below so a later scroll can retry. A hidden one keeps its views and
			// takes the page.
			if (isAdded()) {
				items.addAll(result);

				// notify our adapter that we have more data
				adapter.notifyDataSetChanged();

				offset += count; // increase offset

				hideListLoading();

				// A short page means the server has nothing more. An empty list at offset 0 shows
				// the empty state.
				if (result.size() < count) { // reached end
					if (items.size() == 0)
						showEmpty();
					reachedTheEnd = true;

				}
			}
			loading = false; // So that next fetch will be aware we're done.
		}

		@Override
		protected List<Bribe> doInBackground(String... args) {
			String offset = args[0];

			Executor executor = new Executor();

			Map<String, String> params = new HashMap<String, String>();

			params.put("latitude", args[1]);
			params.put("longitude", args[2]);
			params.put("offset", offset);
			// The server radius is fixed at 150, and the radius field is not used. limit must
			// match count, or the offset steps and the end check go wrong.
			params.put("radius", "150");
			params.put("limit", String.valueOf(ExploreFragment.this.count));
			params.put("order_by", "distance");
			params.put("format", "json");
			Type type = new TypeToken<ObjectsListResponse<Bribe>>() {
			}.getType();

			ObjectsListResponse<Bribe> blr;

			try {

				blr = executor.execute("https://th.reportsite.example/api/bribe/", params, new SimpleResponseProcessor<ObjectsListResponse<Bribe>>(type));
				Location center = new Location("user");
				center.setLatitude(Double.valueOf(args[1]));
				center.setLongitude(Double.valueOf(args[2]));
				// Distance is computed on the device in metres from the search centre with
				// Location.distanceTo.
				for (Bribe bribe : blr.objects) {
					Location b = new Location(bribe.getLocation());
					b.setLatitude(bribe.getLatitude());
					b.setLongitude(bribe.getLongitude());
					bribe.setDistance(b.distanceTo(center));
				}
				return blr.objects;
			} catch (Exception e) {
				Log.e("exec", e.getMessage(), e);

			}

			return Collections.emptyList();
		}

	}

	@Click(R.id.user_location)
	void onLocationChange() {
		exploreLocationBar.setVisibility(View.INVISIBLE);
		exploreSearchBar.setVisibility(View.VISIBLE);

		searchBarInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchBarInput, 0);
	}

	@Click(R.id.search)
	void onSearchGo() {
		String address = searchBarInput.getText().toString();

		// Queries shorter than 3 characters are rejected before any geocoding request is made.
		if (address.length() < 3) {
			application.showCustomToast(R.string.address_is_to_short);
		} else {
			showLoading();
			new AsyncGeolocationReverseLookupTask() {
				@SuppressWarnings("deprecation")
				@Override
				protected void onPostExecute(GoogleGeocodingResponse result) {
					if (result != null && result.results != null && result.results.size() > 0) {
						Location center = new Location("New center");
						center.setLatitude(result.results.get(0).geometry.location.lat);
						center.setLongitude(result.results.get(0).geometry.location.lng);

						// change to short address
						userLocation.setText(result.results.get(0).getPossibleShortAdderess());

						// The old results are cleared before startLoad, because startLoad resets
						// the offset but not the list.
						items.clear();
						adapter.notifyDataSetChanged();

						startLoad(center);

						exploreLocationBar.setVisibility(View.VISIBLE);
						exploreSearchBar.setVisibility(View.INVISIBLE);
						showContent();

						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBarInput.getWindowToken(), 0);

					} else {
						showEmpty();
						searchBarInput.requestFocus();
						searchBarInput.selectAll();
					}
				}
			}.execute(address);

			// Runs right away while the lookup is still running; on failure the callback gives
			// focus back to the field.
			searchBarInput.clearFocus();
		}
	}

	private class BribeAdapter extends ArrayAdapter<Bribe> {

		LayoutInflater inflater;

		public BribeAdapter(Context context, List<Bribe> objects) {
			super(context, R.layout._bribe_list_item, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Bribe bribe = getItem(position);

			// Rows are reused. The inflated layout root must be a BribeListItem_, or the cast
			// below fails.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout._bribe_list_item, null);
			}

			((BribeListItem_) convertView).update(bribe); // update item
			return convertView;
		}
	}
}
