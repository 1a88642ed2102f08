/*
 * Robolectric tests of the main screen: it opens on the map, the home button toggles the sliding
 * menu, the menu leads to Explore and back, a lost connection raises a dialog, and the custom
 * toast ignores new messages while one is showing. After clicks and broadcasts, each test idles
 * the main looper so that queued fragment transactions and receivers run before the assertions.
 * content and toastText read back the fragment in the content container and the text of the latest
 * toast.
 */
package com.landavo.android.v2.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.fragments.BribeMapFragment_;
import com.landavo.android.v2.activities.fragments.ExploreFragment_;
import com.landavo.android.v2.activities.fragments.MenuFragment;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTest {

	/**
	 * Returns the fragment that sits in the R.id.content container, which tells which screen is
	 * shown once a transaction has committed.
	 */
	static Fragment content(LeftAndRightActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Reads the R.id.text view of the most recent toast; if no toast was shown, or its view lacks
	 * that TextView, the call throws.
	 */
	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void homeTogglesTheMenuAndBackPopsOneLevel() throws Exception {
		LeftAndRightActivity main = startMain();
		assertTrue(content(main) instanceof BribeMapFragment_);
		assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
		// The first child of the action bar controls must have a solid holo red background.
		android.view.ViewGroup actions = (android.view.ViewGroup) main.findViewById(R.id.ab_controlls);
		assertEquals(main.getResources().getColor(android.R.color.holo_red_light),
				((android.graphics.drawable.ColorDrawable) actions.getChildAt(0).getBackground()).getColor());
		main.findViewById(R.id.home).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.home).performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// The menu list lives inside MenuFragment's view, and a click at position 1 opens Explore.
		ListView menu = (ListView) fragment(main, MenuFragment.class).getView().findViewById(android.R.id.content);
		// Runs twice. Level 0 leaves Explore with the action bar back button and level 1 with the
		// system back. Both must return to the map without finishing the activity.
		for (int level = 0; level < 2; level++) {
			menu.performItemClick(null, 1, 1);
			// Idling commits the transaction queued by the click before content is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(content(main) instanceof ExploreFragment_);
			assertEquals(main.getString(R.string.explore), ((TextView) main.findViewById(R.id.ab_title)).getText().toString());
			if (level == 0) {
				main.findViewById(R.id.ab_back).performClick();
			} else {
				main.onBackPressed();
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(content(main) instanceof BribeMapFragment_);
			assertFalse(main.isFinishing());
		}
		// With only the map left, the action bar back finishes the activity instead of popping a
		// level.
		main.findViewById(R.id.ab_back).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void noInternetDialogWhileTheConnectionIsLost() throws Exception {
		LeftAndRightActivity main = startMain();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the network that was active before the change, so it can be restored later to
		// close the dialog.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// Sets a Wi-Fi network in DISCONNECTED state. The broadcast below makes the app read it
		// again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		InfoFragmentDialog dialog = fragment(main, InfoFragmentDialog.class);
		assertEquals(main.getString(R.string.no_internet_connection),
				((TextView) dialog.getView().findViewById(android.R.id.title)).getText().toString());
		// Pressing OK while still offline shows the "still have no internet" toast.
		dialog.getView().findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.still_have_no_internet_), toastText());

		// no network at all counts as lost too; the connection back closes the dialog
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The same dialog instance is still attached after the broadcast reporting no network.
		assertTrue(dialog.isAdded());
		shadowOf(cm).setActiveNetworkInfo(connected);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());
	}

	@Test
	public void customToastDropsMessagesWhileOneShows() {
		// Two calls in a row: only the first reaches the screen, so one toast is counted and its
		// text is "first".
		app().showCustomToast("first");
		app().showCustomToast("second");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("first", toastText());
		// Advancing the clock 4 seconds lets the shown toast expire, after which "third" is
		// accepted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		app().showCustomToast("third");
		assertEquals("third", toastText());
	}
}
