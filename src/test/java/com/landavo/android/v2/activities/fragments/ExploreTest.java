/*
 * Tests of Explore: nearest bribes around the map centre in pages of 10, address search that moves
 * the centre and drops a page asked for the old one, a short page ending the paging, and "see on
 * map" (bribe001) going back to the map. The request log helpers and the camera check are borrowed
 * from BribeMapTest.
 */
package com.landavo.android.v2.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

/**
 * Explore: the nearest bribes page by page.
 */
public class ExploreTest extends AppTest {

	/**
	 * Returns the text of the TextView with that id in a list row. It throws if the row has no
	 * such view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void exploreListsTheNearestBribesAroundTheMapCentre() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeMapFragment map = BribeMapTest.mapFragment(main);
		main.findViewById(R.id.button_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ExploreFragment e = (ExploreFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// Waits for both the first 10 rows and the place name for the location.
		waitFor("the first page and the place name", () -> e.items.size() == 10 && e.userLocation.getText().toString().equals("Bangkok, Thailand"));
		// The list request carries the map centre's latitude, which comes from the Bangkok
		// location.
		assertTrue(BribeMapTest.lastRequest("/api/bribe/").contains("latitude=" + BANGKOK_LAT));

		View row = e.listView.getChildAt(0); // 1006, nearest the centre
		assertEquals("Hospital near Wang Lang", text(row, R.id.bribe_name));
		assertTrue(text(row, R.id.bribe_description).startsWith("Nurse asked for 800 baht"));
		assertEquals("THB", text(row, R.id.currency));
		assertEquals("800", text(row, R.id.amount));
		assertTrue(text(row, R.id.bribe_ago).endsWith("ago"));
		assertEquals("0 comments", text(row, R.id.bribe_comments));
		assertEquals("1.8 km", text(row, R.id.bribe_distance));
		assertEquals(R.drawable.icon2_healthcare,
				shadowOf(((ImageView) row.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
		// Finds the item with sum 5000 and builds its row straight from the adapter, since that
		// row may be off screen.
		int withLongSum = e.items.indexOf(e.items.stream().filter(b -> b.getSum() == 5000).findFirst().get());
		View longRow = e.adapter.getView(withLongSum, null, e.listView);
		// The amount is grouped as "5,000" and shown at 22sp, converted to pixels with the test's
		// display metrics.
		assertEquals("5,000", text(longRow, R.id.amount));
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, main.getResources().getDisplayMetrics()),
				((TextView) longRow.findViewById(R.id.amount)).getTextSize(), 0.01);

		// Selecting the last of the 10 rows asks for the next page, which brings the list to 15
		// items.
		e.listView.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("the next page", () -> e.items.size() == 15);

		e.listView.performItemClick(e.listView.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof BribeFragment);
		assertEquals(e.items.get(0).getCode(), shown.getArguments().getString("id"));
		// The bribe screen has replaced the map, which is no longer visible.
		assertFalse(map.isVisible());
	}

	@Test
	public void exploreSearchReloadsAroundTheAddressAndPagingEndsOnAShortPage() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentByTag(MenuFragment_.class.getSimpleName());
		menu.open(R.string.explore);
		shadowOf(Looper.getMainLooper()).idle();
		ExploreFragment e = (ExploreFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		waitFor("the first page", () -> e.items.size() == 10 && !e.userLocation.getText().toString().contains("…"));
		// offset 10 after the first page.
		assertEquals(10, e.offset);

		// a search while the next page for the old centre is asked: that page is dropped
		CountDownLatch hold = holdTasks();
		// The search and the scroll to the end both happen while the latch holds background work.
		e.searchBarInput.setText("Khon Kaen");
		main.findViewById(R.id.search).performClick();
		e.listView.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		// Three list requests: the first page, the held next page and the first page around Khon
		// Kaen.
		waitFor("the list around Khon Kaen", () -> BribeMapTest.requests("/api/bribe/").size() == 3);
		waitFor("its page", () -> e.loadingMore.getVisibility() == View.GONE);
		assertEquals(1, e.items.size());
		// One item and offset 10: the held page for the old centre was not appended.
		assertEquals(10, e.offset);

		// Tapping the place name shows the search bar again.
		e.userLocation.performClick();
		assertEquals(View.VISIBLE, e.exploreSearchBar.getVisibility());
		e.searchBarInput.setText("KK");
		main.findViewById(R.id.search).performClick();
		assertEquals("The address is too short.", takeToast());

		e.searchBarInput.setText("Atlantis");
		main.findViewById(R.id.search).performClick();
		waitFor("the empty state", () -> e.emptyMessage.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, e.content.getVisibility());

		e.searchBarInput.setText("Nan"); // found, but no bribe within the radius
		main.findViewById(R.id.search).performClick();
		// Waits for offset 10 and a place name starting "Nan,". The items stay empty and the empty
		// message shows.
		waitFor("the empty first page", () -> e.offset == 10 && e.userLocation.getText().toString().startsWith("Nan,"));
		assertTrue(e.items.isEmpty());
		assertEquals(View.VISIBLE, e.emptyMessage.getVisibility());

		e.searchBarInput.setText("Khon Kaen");
		main.findViewById(R.id.search).performClick();
		waitFor("the list around Khon Kaen", () -> e.items.size() == 1 && e.offset == 10);
		assertEquals("Provincial Hall, Khon Kaen", e.items.get(0).getLocation());
		assertEquals("Khon Kaen, Mueang Khon Kaen District", e.userLocation.getText().toString());
		assertEquals(View.VISIBLE, e.content.getVisibility());
		int asked = BribeMapTest.requests("/api/bribe/").size();
		e.listView.setSelection(0); // the end of a one-row list: a short page asks no more
		shadowOf(Looper.getMainLooper()).idle();
		// Sleeping 300 ms gives any background request time to be logged before the count is
		// compared.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked, BribeMapTest.requests("/api/bribe/").size());

		// bribe001 switches to the map, centred at zoom 12 on the searched point, where pin 1025
		// appears.
		main.findViewById(R.id.bribe001).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BribeMapFragment map = (BribeMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		BribeMapTest.assertAt(map.map, 16.4322, 102.8236, 12);
		waitFor("the bribe there", () -> map.markers.containsKey("1025"));
	}

	@Test
	public void seeOnMapBeforeAnyLocationGoesBackToTheMap() throws Exception {
		LeftAndRightActivity main = startMain(); // no location provider on
		((MenuFragment) main.getSupportFragmentManager().findFragmentByTag(MenuFragment_.class.getSimpleName())).open(R.string.explore);
		shadowOf(Looper.getMainLooper()).idle();
		// Even with no known location, see on map still puts the map back as the content.
		main.findViewById(R.id.bribe001).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BribeMapFragment);
	}
}
