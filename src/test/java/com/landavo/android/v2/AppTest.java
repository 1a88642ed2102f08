package com.landavo.android.v2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.landavo.android.v2.activities.LandingActivity_;
import com.landavo.android.v2.activities.LeftAndRightActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the app as its user does: launched like Android's launcher, against the stub server that
 * -Dlandavo.server points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final double BANGKOK_LAT = 13.7563, BANGKOK_LNG = 100.5018;

	protected BSApplication app() {
		return (BSApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper, where the background tasks deliver, until the condition holds.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The limit is 15 s in all. Each round drains the main looper, checks the condition, then
		// sleeps 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Results posted by background tasks arrive only when the main looper runs.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, so the loop ends here.
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Holds the app's background tasks, which run one after another, until the latch is counted
	 * down.
	 */
	public static CountDownLatch holdTasks() {
		CountDownLatch hold = new CountDownLatch(1);
		// This task blocks the serial executor, so every AsyncTask queued after it waits behind
		// it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		// Only the latest latch is kept. After a second call in one test, the first latch stays
		// held and keeps the executor blocked.
		held = hold;
		return hold;
	}

	private static CountDownLatch held;

	@After
	public void releaseTasks() {
		if (held != null) {
			// The count-down runs after every test, so tasks of later tests aren't stuck behind
			// this one; counting down a released latch does nothing.
			held.countDown();
		}
	}

	/**
	 * Turns the device's network location on at the given place.
	 */
	protected void setLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// The provider is enabled and its last known location is set, so both kinds of read see
		// the fix.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/**
	 * Launches LandingActivity_ as the launcher does and follows it to the main screen.
	 */
	protected LeftAndRightActivity startMain() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), LandingActivity_.class);
		Robolectric.buildActivity(LandingActivity_.class, launch).setup();
		final ShadowApplication shadowApp = shadowOf(app());
		// LandingActivity_ starts the main screen itself; that intent is taken as it is to build
		// the activity.
		waitFor("the main screen to be started", () -> shadowApp.peekNextStartedActivity() != null);
		Intent next = shadowApp.getNextStartedActivity();
		LeftAndRightActivity main = Robolectric.buildActivity(LeftAndRightActivity.class, next).setup().get();
		// Drains what setup posted, so the main screen's first posted work has run.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * The first fragment of the given type the activity holds (a dialog, the menu, ...), or null.
	 */
	protected static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/**
	 * The text of the toast shown since the last call (null if none), then ends the app's 4 s
	 * toast block at once, so that the test's next toast shows.
	 */
	protected String takeToast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// The reset clears the latest toast, so the next call sees only newer ones.
		ShadowToast.reset();
		app().toastBlocked = false;
		return toast == null ? null
				: ((android.widget.TextView) toast.getView().findViewById(com.landavo.android.th.R.id.text)).getText().toString();
	}
}
