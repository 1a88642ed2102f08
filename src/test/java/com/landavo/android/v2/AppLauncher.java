/*
 * Starts the app at a Bangkok location and waits for the server's markers on the main map. It then
 * prints the main activity, its title, its content fragment, any dialogs over it, the side menu's
 * entries, and each marker's position, title and snippet.
 */
package com.landavo.android.v2;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.LeftAndRightActivity;
import com.landavo.android.v2.activities.fragments.MenuFragment_;
import com.landavo.android.v2.model.vo.MenuDescriptor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

/**
 * The README's start command: the app from the launcher to its main screen, printing what that
 * screen shows. Not a test of its own (surefire runs it only when asked for by name).
 */
public class AppLauncher extends AppTest {

	@Test
	public void start() throws Exception {
		// Set before launch, so the location is already known when the app starts.
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		final Fragment map = main.getSupportFragmentManager().findFragmentById(R.id.content);
		final String yourLocation = main.getString(R.string.your_location);
		// Any marker whose title is not your_location is taken to be one that came from the
		// server.
		waitFor("the server's markers on the map",
				() -> markers(map).stream().anyMatch(m -> !yourLocation.equals(m.getTitle())));

		System.out.println("Main screen: " + main.getClass().getSimpleName());
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.ab_title)).getText()
				+ " (" + main.getTitle() + ")");
		System.out.println("Content: " + map.getClass().getSimpleName());
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment) {
				System.out.println("Over it: " + f.getClass().getSimpleName());
			}
		}
		// The menu fragment is found by a tag equal to MenuFragment_'s simple name, and its list
		// is the view with id android.R.id.content.
		ListView menu = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag(MenuFragment_.class.getSimpleName()).getView().findViewById(android.R.id.content);
		System.out.println("Side menu:");
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.println("  " + main.getString(((MenuDescriptor) menu.getItemAtPosition(i)).getTextRes()));
		}
		System.out.println("Map markers from the server:");
		for (Marker m : markers(map)) {
			// A null title prints as empty.
			System.out.println("  " + m.getPosition().latitude + ", " + m.getPosition().longitude + "  "
					+ (m.getTitle() == null ? "" : m.getTitle()) + "  " + m.getSnippet());
		}
	}

	/**
	 * The map sits in the content fragment's child fragment manager under place_for_map. A missing
	 * fragment or map gives an empty list, so waitFor can poll this before the map is ready.
	 */
	private static java.util.List<Marker> markers(Fragment map) {
		SupportMapFragment mapFragment = (SupportMapFragment) map.getChildFragmentManager()
				.findFragmentById(R.id.place_for_map);
		GoogleMap googleMap = mapFragment == null ? null : mapFragment.getMap();
		return googleMap == null ? java.util.Collections.<Marker>emptyList() : googleMap.getMarkers();
	}
}
