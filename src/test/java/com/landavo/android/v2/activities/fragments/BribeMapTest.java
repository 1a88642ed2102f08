/*
 * Tests of the bribe map fragment: pins and clusters for the visible region, dropping an answer
 * that arrives after the zoom changed, geocoded search, location providers and the filter dialog.
 * The helpers read app state rather than UI. requests takes request URLs from log messages under
 * the "Executor" tag, find picks the first attached fragment of a type, and assertAt checks the
 * camera. Background answers are awaited with waitFor, and posted UI work is run by idling the
 * main looper.
 */
package com.landavo.android.v2.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog;
import com.landavo.android.v2.activities.fragments.dialogs.MapFilterFragmentDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * The bribe map and its filter, and the location provider branches they rest on.
 */
public class BribeMapTest extends AppTest {

	static BribeMapFragment mapFragment(LeftAndRightActivity main) {
		// Finds the map by the tag equal to BribeMapFragment_'s simple name. It casts to the base
		// type so the test can reach its fields.
		return (BribeMapFragment) main.getSupportFragmentManager().findFragmentByTag(BribeMapFragment_.class.getSimpleName());
	}

	/** The URLs the app requested whose path contains the given part. */
	static List<String> requests(String path) {
		// Each "Executor" log message counts as one request URL. The list keeps log order, so the
		// last match is the newest request.
		return ShadowLog.getLogsForTag("Executor").stream().map(l -> l.msg).filter(m -> m.contains(path))
				.collect(Collectors.toList());
	}

	static String lastRequest(String path) {
		List<String> all = requests(path);
		// If no request matched, size minus one is -1 and get throws.
		return all.get(all.size() - 1);
	}

	static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		// Returns null when no fragment of that type is attached to the manager.
		return fm.getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	static void assertAt(GoogleMap map, double lat, double lng, float zoom) {
		assertEquals(lat, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(lng, map.getCameraPosition().target.longitude, 1e-4);
		// The target is compared within 1e-4 degrees, but zoom with delta 0, so 12.5 would fail
		// where 12 is expected.
		assertEquals(zoom, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void mapShowsPinsAndClustersOfTheVisibleRegion() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeMapFragment f = mapFragment(main);
		// Pin 1006 appearing shows that the first region answer was drawn.
		waitFor("the map's pins", () -> f.markers.containsKey("1006"));
		GoogleMap map = f.map;
		assertEquals("Your location", f.myLocationMarker.getTitle());
		assertAt(map, BANGKOK_LAT, BANGKOK_LNG, 12);

		// The info window adapter builds a view holding the bribe's title, plus its amount and
		// currency as one text.
		View info = map.getInfoWindowAdapter().getInfoWindow(f.markers.get("1006"));
		assertEquals("Hospital near Wang Lang", ((TextView) info.findViewById(android.R.id.title)).getText().toString());
		assertEquals("800 THB", ((TextView) info.findViewById(android.R.id.text1)).getText().toString());

		// 1003 is in a cluster at zoom 12; a tap on the cluster zooms in one level and splits it
		assertFalse(f.markers.containsKey("1003"));
		// The cluster marker is looked up by its key in markers, the same map that holds the pins
		// by code.
		Marker cluster = f.markers.get("c_13.7458_100.534167");

		// back at zoom 12 before zoom 13's answer is drawn: that answer is dropped
		CountDownLatch hold = holdTasks();
		// The tap asks for zoom 13. The held latch keeps that answer from arriving until
		// countDown.
		map.getOnMarkerClickListener().onMarkerClick(cluster);
		shadowOf(Looper.getMainLooper()).idle();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(BANGKOK_LAT, BANGKOK_LNG), 12));
		// Counts the zoom-12 requests before release, so the wait below can detect the one sent
		// for the camera move back to 12.
		int asked = requests("zoom=12").size();
		hold.countDown();
		// Polls up to 500 times 20 ms, 10 s in all, for the zoom-13 request to be logged. It never
		// fails on its own; the wait below does the checking.
		for (int i = 0; i < 500 && requests("zoom=13").isEmpty(); i++) {
			Thread.sleep(20);
		}
		// zoom 12 is asked once zoom 13's answer is in the queue
		waitFor("zoom 12 again", () -> requests("zoom=12").size() > asked);
		shadowOf(Looper.getMainLooper()).idle();
		// 1003 is still absent, so the zoom-13 answer was not drawn while the camera is at zoom
		// 12.
		assertFalse(f.markers.containsKey("1003"));

		// Without the latch, the listener consumes the tap (returns true) and centres the camera
		// on the cluster one level deeper.
		assertTrue(map.getOnMarkerClickListener().onMarkerClick(cluster));
		assertAt(map, cluster.getPosition().latitude, cluster.getPosition().longitude, 13);
		waitFor("the cluster's bribes", () -> f.markers.containsKey("1003"));
		// 1006 is gone at zoom 13, so markers holds only the pins of the current answer.
		assertFalse(f.markers.containsKey("1006"));

		map.getOnInfoWindowClickListener().onInfoWindowClick(f.markers.get("1003"));
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof BribeFragment);
		// The bribe screen receives the pin's code as its "id" argument.
		assertEquals("1003", shown.getArguments().getString("id"));
	}

	@Test
	public void searchBarGeocodesTheAddressAndBackHidesIt() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeMapFragment f = mapFragment(main);
		f.showSearchBar();
		f.searchBarInput.setText("CM");
		main.findViewById(R.id.searchbar_search).performClick();
		// "CM" is rejected before any geocode request is sent, as the empty request list confirms.
		assertEquals("The address is too short.", takeToast());
		assertTrue(requests("geocode").isEmpty());

		f.searchBarInput.setText("Atlantis");
		main.findViewById(R.id.searchbar_search).performClick();
		waitFor("not found", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Can not find this place.", takeToast());

		int before = f.map.getMarkers().size();
		f.searchBarInput.setText("Tha Phae Gate");
		main.findViewById(R.id.searchbar_search).performClick();
		waitFor("the search result", () -> f.markers.containsKey("1016"));
		assertAt(f.map, 18.7877, 98.9931, 12);
		// The search adds an untitled marker at the found point, alongside the bribe pins of that
		// region.
		assertTrue(f.map.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 18.7877f && m.getTitle() == null));
		assertTrue(f.map.getMarkers().size() > before);

		// Back hides the search bar first, instead of leaving the activity.
		main.onBackPressed();
		assertEquals(View.INVISIBLE, f.searchBar.getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void locationComesFromNetworkOrGpsAndNoProviderLeadsToSettings() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeMapFragment f = mapFragment(main);
		assertAt(f.map, BANGKOK_LAT, BANGKOK_LNG, 12);

		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With network off and GPS on, holding a fix stamped with the current time, the
		// my-location button must move the camera and the location marker to the GPS fix.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(18.7883);
		gps.setLongitude(98.9853);
		gps.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		main.findViewById(R.id.button_myloc).performClick();
		assertAt(f.map, 18.7883, 98.9853, 12);
		assertEquals(new LatLng(18.7883, 98.9853), f.myLocationMarker.getPosition());

		// With both providers off, the button shows the "No location provider" dialog, and its OK
		// opens the location source settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main.findViewById(R.id.button_myloc).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		InfoFragmentDialog dialog = find(main.getSupportFragmentManager(), InfoFragmentDialog.class);
		assertEquals("No location provider", ((TextView) dialog.getDialog().findViewById(android.R.id.title)).getText().toString());
		dialog.getDialog().findViewById(R.id.ok).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void filterSendsCategoryAndStartDateAndResetClearsThem() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeMapFragment f = mapFragment(main);
		waitFor("the map's pins", () -> f.markers.containsKey("1006"));
		// The filter icon is INVISIBLE here even though pins are shown.
		assertEquals(View.INVISIBLE, f.filterIcon.getVisibility());

		f.filterIcon.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = find(f.getChildFragmentManager(), MapFilterFragmentDialog.class);
		Spinner category = (Spinner) dialog.getDialog().findViewById(R.id.filter_category);
		Spinner dates = (Spinner) dialog.getDialog().findViewById(R.id.filter_date_range);
		// 9 entries: the "All categories" row first, then the categories with Police at position
		// 1. The currency spinner holds 3 entries.
		assertEquals(9, category.getCount());
		assertEquals("All categories", category.getItemAtPosition(0).toString());
		assertEquals("Police", category.getItemAtPosition(1).toString());
		assertEquals(3, ((Spinner) dialog.getDialog().findViewById(R.id.filter_currency)).getCount());
		category.setSelection(1);
		dates.setSelection(1); // last 7 days
		dialog.getDialog().findViewById(R.id.filter_apply).performClick();
		// Waits for zoom 12 and a non-empty markers map, which means the filtered answer was
		// drawn.
		waitFor("the filtered pins", () -> f.zoom == 12 && !f.markers.isEmpty());
		// The expected date_start is today minus 7 days, formatted yyyy-MM-dd as the request sends
		// it.
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.DAY_OF_MONTH, -7);
		String last = lastRequest("get_map_view_bribes");
		// The regex takes category=1 only as a whole parameter, so category=10 would not match.
		assertTrue(last, last.matches(".*[?&]category=1(&.*|$)"));
		assertTrue(last, last.contains("date_start=" + DateFormat.format("yyyy-MM-dd", weekAgo.getTime())));
		assertFalse(f.markers.containsKey("1006"));
		// A selected icon marks an active filter.
		assertTrue(f.filterIcon.isSelected());

		f.filterIcon.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = find(f.getChildFragmentManager(), MapFilterFragmentDialog.class);
		// The dialog reopens with the last applied choices, position 1 in both spinners.
		assertEquals(1, ((Spinner) dialog.getDialog().findViewById(R.id.filter_category)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) dialog.getDialog().findViewById(R.id.filter_date_range)).getSelectedItemPosition());
		dialog.getDialog().findViewById(R.id.filter_reset).performClick();
		waitFor("all pins again", () -> f.markers.containsKey("1006"));
		last = lastRequest("get_map_view_bribes");
		// After reset neither parameter is sent, and the icon is no longer selected.
		assertFalse(last, last.contains("category=") || last.contains("date_start="));
		assertFalse(f.filterIcon.isSelected());
	}
}
