/*
 * Tests of the landing screen. On first start it downloads the server's categories and opens the
 * main screen. With an unreachable server it shows a sync-failure dialog, unless categories are
 * already stored; then the main screen opens after 3 seconds. Leaving the landing screen early
 * starts nothing later. The server address comes from a system property. Tests point it at a local
 * port and restore it in finally, so the following code runs against the normal server.
 */
package com.landavo.android.v2.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.fragments.BribeMapFragment_;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog;
import com.landavo.android.v2.logic.CategoryManager_;
import com.landavo.android.v2.model.dao.ASharedPreferenceDAO;
import com.landavo.android.v2.model.entities.Category;
import com.landavo.android.v2.ws.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class StartTest extends AppTest {

	@Test
	public void firstStartStoresTheServersCategoriesThenOpensMain() throws Exception {
		LeftAndRightActivity main = startMain();
		// After startMain the category store holds the server's list: 8 entries, the first named
		// Police and the last with id 8.
		List<Category> stored = CategoryManager_.getInstance_(main).getCategories();
		assertEquals(8, stored.size());
		assertEquals("Police", stored.get(0).getName());
		assertEquals(8, stored.get(7).getId());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BribeMapFragment_);
	}

	@Test
	public void serverDownFailsSyncUnlessCategoriesAreStored() throws Exception {
		String server = System.getProperty(Executor.SERVER_PROPERTY);
		// Points every request at port 1 on the local host, where this test expects requests to
		// fail.
		System.setProperty(Executor.SERVER_PROPERTY, "http://127.0.0.1:1");
		try {
			// nothing stored: the "unsuccessful sync" dialog, whose OK closes the app
			LandingActivity_ landing = Robolectric.buildActivity(LandingActivity_.class).setup().get();
			// waitFor polls because the failing download finishes off the main thread.
			waitFor("the sync dialog", () -> fragment(landing, InfoFragmentDialog.class) != null);
			InfoFragmentDialog dialog = fragment(landing, InfoFragmentDialog.class);
			assertEquals(landing.getString(R.string.unsuccessful_sync),
					((TextView) dialog.getView().findViewById(android.R.id.title)).getText().toString());
			dialog.getView().findViewById(R.id.ok).performClick();
			assertTrue(landing.isFinishing());
			// Closing the dialog must start no other activity.
			assertNull(shadowOf(app()).getNextStartedActivity());

			// stored: the main screen after 3 s, with no download (it would fail and show the dialog)
			Category stored = new Category();
			stored.setId(3);
			// One stored category with id 3 is enough for the landing screen to skip the download.
			new ASharedPreferenceDAO<Category>(app(), Category.class).insert(stored);
			LandingActivity_ again = Robolectric.buildActivity(LandingActivity_.class).setup().get();
			// Idling 2900 ms and then 100 more pins the delay from both sides: nothing is started
			// just before 3 s, and the main screen is started at 3 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
			assertNull(shadowOf(app()).peekNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(LeftAndRightActivity.class.getName(),
					shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
			assertNull(fragment(again, InfoFragmentDialog.class));
			// Exactly one category remains, the one inserted above, so no download replaced it.
			assertEquals(1, CategoryManager_.getInstance_(again).getCategories().size());
		} finally {
			System.setProperty(Executor.SERVER_PROPERTY, server);
		}
	}

	@Test
	public void aSplashLeftEarlyOpensNothingLater() throws Exception {
		// left while the download runs
		CountDownLatch hold = holdTasks();
		// The activity is torn down while the held latch keeps its download from finishing.
		ActivityController<LandingActivity_> downloading = Robolectric.buildActivity(LandingActivity_.class).setup();
		downloading.pause().stop().destroy();
		// Releasing the latch lets the download end after destroy. waitFor watches the AsyncTask
		// until its status becomes FINISHED.
		hold.countDown();
		waitFor("the download to end", () -> downloading.get().asyncTask.getStatus() == android.os.AsyncTask.Status.FINISHED);

		// left within the 3 s with categories stored
		Category stored = new Category();
		stored.setId(3);
		new ASharedPreferenceDAO<Category>(app(), Category.class).insert(stored);
		Robolectric.buildActivity(LandingActivity_.class).setup().pause().stop().destroy();
		// Three seconds is the landing delay. The activity was destroyed before it elapsed, so
		// nothing may start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// getNextStartedActivity returns null only if the queue is empty, so this one check covers
		// both destroyed landing screens.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
