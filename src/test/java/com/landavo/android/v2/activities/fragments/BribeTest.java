/*
 * Tests of the bribe screen: fields loaded from the server, star and flag votes through confirm
 * dialogs and how they are remembered, the comments list, failure toasts and empty states, and two
 * custom views. loaded idles, then waits until a bribe is set and content is VISIBLE. dialogTitles
 * gathers the titles of child dialogs that have an OK button. okIn taps OK in the dialog with a
 * given title, or fails and lists the titles it saw.
 */
package com.landavo.android.v2.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;
import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.model.entities.Comment;
import com.landavo.android.v2.views.ButtonView;
import com.landavo.android.v2.views.helper.FontHelper;
import com.landavo.android.v2.ws.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * A bribe from the server, star and flag, its comments.
 */
public class BribeTest extends AppTest {

	/**
	 * The toast text expected when a star or flag request fails.
	 */
	static final String ERROR = "An error happened. Please try again.";

	@Test
	public void pinOpensTheBribeAndAStarIsRemembered() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		final BribeMapFragment map = (BribeMapFragment) content(main);
		waitFor("the pin of bribe 1006", () -> map.markers.containsKey("1006"));
		map.map.getOnInfoWindowClickListener().onInfoWindowClick(map.markers.get("1006"));
		BribeFragment b = loaded(main);

		assertEquals("Hospital near Wang Lang", b.name.getText().toString());
		assertTrue(b.description.getText().toString().startsWith("Nurse asked for 800 baht"));
		assertEquals("800 THB", b.amount.getText() + " " + b.currency.getText());
		assertEquals("Aug 3, 2026", b.date.getText().toString());
		// The distance comes from the bribe's position and the Bangkok location set above.
		assertEquals("1.8 km from you", b.distance.getText().toString());
		// getCreatedFromResId shows which resource the category icon was made from, here the
		// healthcare icon.
		assertEquals(R.drawable.icon2_healthcare, shadowOf(b.icon.getDrawable()).getCreatedFromResId());
		assertEquals(13.759, b.map.getMarkers().get(0).getPosition().latitude, 1e-9);
		// Child 1 of the readComments layout holds its label. With 0 comments the button is
		// disabled.
		assertEquals("Read comments (0)", ((TextView) b.readComments.getChildAt(1)).getText().toString());
		assertFalse(b.readComments.isEnabled());
		// Shifting the ARGB colour right by 24 bits leaves the alpha byte. 0xFF means the star
		// label is fully opaque.
		assertEquals(0xFF, ((TextView) b.starBtn.getChildAt(1)).getCurrentTextColor() >>> 24);

		b.starBtn.performClick();
		okIn(b, "Star this bribe?");
		waitFor("the star's done dialog", () -> dialogTitles(b).contains("Starred"));
		// After starring, star is disabled but flag stays enabled, since votes are kept per
		// action.
		assertFalse(b.starBtn.isEnabled());
		assertTrue(b.flagBtn.isEnabled());

		// back hides the map first, then goes back to the map screen
		main.onBackPressed();
		assertEquals(View.INVISIBLE, b.placeForMap.getVisibility());
		assertTrue(content(main) == b);
		// Idling 400 ms lets the delayed pop run. Before that, the bribe screen is still the
		// content.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(content(main) == map);
		// waitFor is needed because the map's view is rebuilt and its pins are added again off the
		// main thread.
		waitFor("the pins on the map's new view", () -> map.map.getMarkers().contains(map.markers.get("1006")));

		map.map.getOnInfoWindowClickListener().onInfoWindowClick(map.markers.get("1006"));
		BribeFragment again = loaded(main);
		// A new BribeFragment for 1006 starts with star disabled, so the vote outlives the
		// fragment that made it.
		assertFalse(again.starBtn.isEnabled());
		assertTrue(again.flagBtn.isEnabled());
	}

	@Test
	public void readCommentsListsTheBribesComments() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		((BribeMapFragment) content(main)).openBribeDetailedByCode("1001");
		BribeFragment b = loaded(main);
		assertEquals("Read comments (3)", ((TextView) b.readComments.getChildAt(1)).getText().toString());

		b.readComments.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final BribeCommentsFragment c = (BribeCommentsFragment) content(main);
		// The comments load off the main thread. Item 2 is the third of the three.
		waitFor("the comments", () -> c.listView.getCount() == 3);
		assertEquals(View.VISIBLE, c.listView.getVisibility());
		assertEquals("Comments", ((TextView) main.findViewById(R.id.ab_title)).getText().toString());
		assertEquals("This intersection is known for it.", ((Comment) c.listView.getItemAtPosition(2)).getComment());
	}

	@Test
	public void failuresGiveToastsAndEmptyStates() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeMapFragment map = (BribeMapFragment) content(main);
		// Code 9999 gives the empty state, with content INVISIBLE.
		map.openBribeDetailedByCode("9999");
		shadowOf(Looper.getMainLooper()).idle();
		final BribeFragment none = (BribeFragment) content(main);
		waitFor("the empty state", () -> none.emptyMessage.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, none.content.getVisibility());
		main.onBackPressed();
		main.onBackPressed(); // two quick presses go back once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(content(main) == map);
		assertFalse(main.isFinishing());

		map.openBribeDetailedByCode("1003");
		final BribeFragment b = loaded(main);
		String server = System.getProperty(Executor.SERVER_PROPERTY);
		// Set only after bribe 1003 loaded, so that the later star, flag and comments requests are
		// the ones that fail.
		System.setProperty(Executor.SERVER_PROPERTY, "http://127.0.0.1:1");
		try {
			b.starBtn.performClick();
			okIn(b, "Star this bribe?");
			waitFor("the star's failure", () -> ERROR.equals(takeToast()));
			// A failed star leaves the button enabled and saves no vote.
			assertTrue(b.starBtn.isEnabled());
			assertFalse(app().isBribeVoted(b.bribe, "STAR"));

			b.flagBtn.performClick();
			okIn(b, "Flag this bribe?");
			waitFor("the flag's failure", () -> ERROR.equals(takeToast()));
			assertFalse(app().isBribeVoted(b.bribe, "FLAG"));
			// On failure neither the "Starred" nor the "Flagged" dialog appears.
			assertFalse(dialogTitles(b).contains("Starred") || dialogTitles(b).contains("Flagged"));

			b.readComments.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final BribeCommentsFragment c = (BribeCommentsFragment) content(main);
			// The failed comments request shows the empty message and no rows.
			waitFor("the comments' empty state", () -> c.emptyMessage.getVisibility() == View.VISIBLE);
			assertEquals(0, c.listView.getCount());
		} finally {
			System.setProperty(Executor.SERVER_PROPERTY, server);
		}
	}

	@Test
	public void votesAreRememberedPerBribeAndAction() {
		// Codes "1" and "11": a vote stored for "1" must not count for "11".
		Bribe one = new Bribe(), eleven = new Bribe();
		one.setCode("1");
		eleven.setCode("11");
		app().saveBribeVote(one, "STAR");
		assertTrue(app().isBribeVoted(one, "STAR"));
		assertFalse(app().isBribeVoted(one, "FLAG"));
		assertFalse(app().isBribeVoted(eleven, "STAR"));
	}

	@Test
	public void buttonsMadeInCodeAndLabelsWithTheSecondFontWork() {
		// A ButtonView built from code with no attributes must accept pressed state and a click
		// with a null listener without throwing.
		ButtonView button = new ButtonView(app());
		button.setPressed(true);
		button.setOnClickListener(null);
		button.performClick();
		// customTypeface "1" selects the font named by font_2_normal. assertSame needs FontHelper
		// to return the identical Typeface object for that name.
		TextView label = new com.landavo.android.v2.views.TextView(app(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.customTypeface, "1").build());
		assertSame(FontHelper.getTypeface(app(), app().getString(R.string.font_2_normal)), label.getTypeface());
	}

	static Fragment content(LeftAndRightActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The bribe screen now shown, once its bribe came from the server. */
	static BribeFragment loaded(LeftAndRightActivity main) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		final BribeFragment b = (BribeFragment) content(main);
		waitFor("the bribe", () -> b.bribe != null && b.content.getVisibility() == View.VISIBLE);
		return b;
	}

	static String dialogTitles(Fragment f) {
		// Each title is followed by ";", for example "Star this bribe?;Starred;".
		String titles = "";
		for (Fragment d : f.getChildFragmentManager().getFragments()) {
			// Null entries and fragments with no view or no OK button are skipped.
			if (d != null && d.getView() != null && d.getView().findViewById(R.id.ok) != null) {
				titles += ((TextView) d.getView().findViewById(android.R.id.title)).getText() + ";";
			}
		}
		return titles;
	}

	/** Taps OK in the shown confirm dialog with that title. */
	static void okIn(Fragment f, String title) {
		// Idles first so that a dialog just requested by a click is attached before the search.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment d : f.getChildFragmentManager().getFragments()) {
			if (d != null && d.getView() != null && d.getView().findViewById(R.id.ok) != null
					&& title.equals(((TextView) d.getView().findViewById(android.R.id.title)).getText().toString())) {
				d.getView().findViewById(R.id.ok).performClick();
				return;
			}
		}
		// Lists the titles found, to show what was shown instead.
		throw new AssertionError("no dialog " + title + " in " + dialogTitles(f));
	}
}
