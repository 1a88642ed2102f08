/*
 * Shows one bribe, loaded by id, with its details, distance from the user, and a non-interactive
 * map pin. The loader is restarted on every resume, and its result goes to onLoadFinished, which
 * stores it in the bribe field and fills the views. Map readiness and the load can finish in
 * either order: the map callback calls onLoadFinished again with the stored bribe, so the pin is
 * added whichever comes last. The star and flag actions ask for confirmation, run a server task,
 * and record the vote in the application so the buttons stay disabled on later loads. Back presses
 * first hide the map and then repeat the back action after a short delay.
 */
package com.landavo.android.v2.activities.fragments;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog_;
import com.landavo.android.v2.async.AsyncBribeLoader;
import com.landavo.android.v2.async.AsyncFlagBribeTask;
import com.landavo.android.v2.async.AsyncStarBribeTask;
import com.landavo.android.v2.logic.CategoryManager;
import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.views.ButtonView;
import com.landavo.android.v2.views.map.FixedMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.bribe)
public class BribeFragment extends BSBaseMapFragment implements
	LoaderManager.LoaderCallbacks<Bribe> {
	
	/**
	 * Vote keys passed to the application's vote store, one per action, so star and flag are
	 * tracked separately for each bribe.
	 */
	private static final String ACTION_STAR = "STAR";
	private static final String ACTION_FLAG = "FLAG";

	private static String LOG_TAG = BribeFragment.class.getSimpleName();

	/**
	 * Bribe id given as a fragment argument; used by the loader and passed on to the comments
	 * screen.
	 */
	@FragmentArg
	String id;

	@ViewById(R.id.bribe_date)
	TextView date;
	@ViewById(R.id.bribe_name)
	TextView name;
	@ViewById(R.id.bribe_distance)
	TextView distance;
	@ViewById(R.id.amount)
	TextView amount;
	@ViewById(R.id.currency)
	TextView currency;
	@ViewById(R.id.bribe_description)
	TextView description;
	@ViewById(R.id.bribe_icon)
	ImageView icon;
	@ViewById(R.id.place_for_map)
	View placeForMap;

	@ViewById(R.id.star_btn)
	ButtonView starBtn;
	@ViewById(R.id.flag_btn)
	ButtonView flagBtn;
	@ViewById(R.id.read_comments)
	ButtonView readComments;

	@Bean
	CategoryManager categoryManager;
	/**
	 * Last loaded bribe, null until the first load completes; read by the map callback, the vote
	 * actions and the comments button.
	 */
	Bribe bribe;
	GoogleMap map;
	SupportMapFragment mapFragment;

	/**
	 * No-op listener for the cancel button of the confirmation dialogs.
	 */
	InfoFragmentDialog.OnClickListener dismissStubAction = new InfoFragmentDialog.OnClickListener() {
		@Override
		public void onClick() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i(LOG_TAG, "resume with id: " + id + " in fragment " + hashCode());

		// The loader id is this fragment's hash code, and restarting on each resume fetches the
		// bribe again instead of reusing an earlier result.
		getActivity().getSupportLoaderManager().restartLoader(this.hashCode(),
				null, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(LOG_TAG, "on Start!!");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mapFragment = new FixedMapFragment();
		((FixedMapFragment) mapFragment).setOnMapReady(new Handler(
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {

						// The map is set only here; onLoadFinished skips it while it is null.
						map = mapFragment.getMap();
						// All gestures and zoom controls are off, so the map is only a static
						// picture of the pin.
						map.getUiSettings().setZoomControlsEnabled(false);
						map.getUiSettings().setAllGesturesEnabled(false);
						// A bribe loaded before the map was ready is shown again, now on the map.
						if (bribe != null) {
							onLoadFinished(null, bribe);
						}
						
						return false;
					}
				}));

		getChildFragmentManager().beginTransaction().add(R.id.place_for_map, mapFragment).commit();
		
		// The loading state stays until onLoadFinished shows the content or the empty state.
		showLoading();
		
		return v;
	}

	@Override
	protected void manageTitle() {
		baseActivity.getActionBarView().showTitle(R.string.bribe);
	}

	@Override
	public Loader<Bribe> onCreateLoader(int arg0, Bundle arg1) {
		return new AsyncBribeLoader(getActivity(), id);
	}

	@Override
	public void onLoadFinished(Loader<Bribe> loader, Bribe bribe) {
		
		// Results arriving after the fragment is removed are ignored; the loader argument may be
		// null when the map callback calls in.
		if (isAdded()) {
			this.bribe = bribe;
			if (bribe != null) {

				Log.i(LOG_TAG, "onLoadFinished: " + id + " in fragment " + hashCode() + " " + bribe.getLocation());
				
				LatLng latLng = new LatLng(bribe.getLatitude(), bribe.getLongitude());

				// Without a map the camera and pin are skipped here; the map callback calls this
				// method again once the map exists.
				if (map != null) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(bribe.getLatitude(), bribe.getLongitude()),
							14));

					map.addMarker(new MarkerOptions().icon(
							BitmapDescriptorFactory.fromResource(categoryManager
									.getCategoryMapPinRes(bribe.getCategory())))
							.position(latLng));
				}

				icon.setImageResource(categoryManager.getCategoryListIconRes(bribe.getCategory()));
				name.setText(bribe.getLocation());
				description.setText(bribe.getComment());
				readComments.setText(String.format(getActivity().getString(R.string.read_comments_d_), bribe.getComment_count()));
				// With zero comments the button is disabled, matching the check in onReadComments.
				readComments.setEnabled(bribe.getComment_count() > 0);
				// Each button is enabled only while the application has no vote stored for this
				// bribe and action.
				starBtn.setEnabled(!application.isBribeVoted(bribe, ACTION_STAR));
				flagBtn.setEnabled(!application.isBribeVoted(bribe, ACTION_FLAG));
				amount.setText(bribe.getSumFormatted());
				currency.setText(bribe.getCurrency());
				date.setText(bribe.getCreatedFormatted());

				requestUserLocation(new RequestUserLocationCallback() {

					@Override
					public void onTimeout() {
					}

					@Override
					public void onGotLocation(Location location) {

						// The location can arrive after the fragment is gone, so it checks again
						// before updating the view.
						if (isAdded()) {
							Location bribeLoc = new Location(
									BribeFragment.this.bribe.getLocation());
							bribeLoc.setLatitude(BribeFragment.this.bribe
									.getLatitude());
							bribeLoc.setLongitude(BribeFragment.this.bribe
									.getLongitude());

							// distanceTo gives meters; the value is stored on the bribe, which
							// formats it for the text.
							BribeFragment.this.bribe.setDistance(bribeLoc
									.distanceTo(location));

							BribeFragment.this.distance.setText(String.format(
									getActivity().getString(
											R.string.distance_from_you_s),
									BribeFragment.this.bribe
											.getDistanceFormatted()));
						}
					}
				});

				showContent();
			} else {
				Log.i(LOG_TAG, "onLoadFinished: empty " + bribe);
				showEmpty();
			}

		}
	}

	@Click(R.id.star_btn)
	protected void onStar(final View v) {
		if (bribe != null) {
			// The task is built now but runs only when the user confirms in the dialog below.
			final AsyncStarBribeTask action = new AsyncStarBribeTask(
					application.getUniqueId()) {

				@Override
				protected void onPreExecute() {
					showLoading();
				};

				@Override
				protected void onPostExecute(Boolean result) {
					if (isAdded()) {
						showContent();
						// Only a successful star disables the button and records the vote; on
						// failure the button stays enabled, so the user can try again.
						if (result == true) {
							v.setEnabled(false);
							
							InfoFragmentDialog_
							.builder()
							.title(R.string.star_done)
							.message(R.string.star_done__description)
							.build()
							.show(getChildFragmentManager(), null);
							application.saveBribeVote(bribe, ACTION_STAR);
						} else {
							application
									.showCustomToast(R.string.error_happened);
						}
					}
				};
			};

			InfoFragmentDialog_
					.builder()
					.title(R.string.are_you_sure_to_star)
					.message(R.string.are_you_sure_to_star__desctiption)
					.okLabel(R.string.btn_yes)
					.dismissLabel(R.string.btn_cancel)
					.onOkClickListener(new InfoFragmentDialog.OnClickListener() {
						private static final long serialVersionUID = -7890792886208959448L;

						@Override
						public void onClick() {
							action.execute(BribeFragment.this.bribe);
						}
					}).onDismissClickListener(dismissStubAction).build()
					.show(getChildFragmentManager(), null);
		}
	}

	@Click(R.id.flag_btn)
	protected void onFlag(final View v) {
		if (bribe != null) {
			final AsyncFlagBribeTask action = new AsyncFlagBribeTask(
					application.getUniqueId()) {

				@Override
				protected void onPreExecute() {
					showLoading();
				};

				@Override
				protected void onPostExecute(Boolean result) {
					if (isAdded()) {
						showContent();
						// Unlike starring, the flag button is disabled whatever the result, but
						// the vote is recorded only on success.
						v.setEnabled(false);
						if (result == true) {
							InfoFragmentDialog_
							.builder()
							.title(R.string.flag_done)
							.message(R.string.flag_done__description)
							.build()
							.show(getChildFragmentManager(), null);
							application.saveBribeVote(bribe, ACTION_FLAG);
						} else {
							application
									.showCustomToast(R.string.error_happened);
						}
					}
				};
			};

			InfoFragmentDialog_
					.builder()
					.title(R.string.are_you_sure_to_flag)
					.message(R.string.are_you_sure_to_flag__desctiption)
					.okLabel(R.string.btn_yes)
					.dismissLabel(R.string.btn_cancel)
					.onOkClickListener(new InfoFragmentDialog.OnClickListener() {
						private static final long serialVersionUID = -7890792886208959448L;

						@Override
						public void onClick() {
							action.execute(BribeFragment.this.bribe);
						}
					}).onDismissClickListener(dismissStubAction).build()
					.show(getChildFragmentManager(), null);
		}
	}

	@Override
	public void onLoaderReset(Loader<Bribe> arg0) {
		if (getActivity() != null) {
			getActivity().getSupportLoaderManager().destroyLoader(
					this.hashCode());
		}
	}

	// on the first back press hide the map, then go back after a short delay.

	boolean goBack = false;

	@Override
	public boolean onBackPressed() {
		// On a first call the method returns false; every later call returns true, as goBack is
		// never reset.
		boolean consumed = true;

		if (!goBack) {
			goBack = true;
			
			// The map is hidden at once, and the back action is repeated 300 ms later.
			placeForMap.setVisibility(View.INVISIBLE);
			placeForMap.postDelayed(new Runnable() {
				@Override
				public void run() {
					// This runs after 300 ms, by which time the fragment may have been removed,
					// e.g. by a second back press; then there is nothing to go back from.
					if (isAdded()) {
						getActivity().onBackPressed();
					}
				}
			}, 300);

			return false;
		}

		return consumed;
	};
	
	@Click(R.id.read_comments)
	public void onReadComments() {
		// Reads bribe without a null check, so it relies on the click coming after a bribe has
		// loaded.
		if (bribe.getComment_count() > 0) {
			
			// The comments screen is added while this fragment is hidden, not replaced, so the
			// fragment and its loaded bribe stay in place; the back stack entry undoes both.
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_right,
					R.anim.slide_out_left, android.R.anim.slide_in_left,
					android.R.anim.slide_out_right)
			.addToBackStack(null)
			.hide(BribeFragment.this)
			.add(
					R.id.content,
					BribeCommentsFragment_.builder()
							.id(id).build())
			.commit();
		} else {
			application.showCustomToast(R.string.no_comments_to_display);
		}
	};
}
