/*
 * Drives both steps of reporting a bribe. Step one moves a map and resolves an address where it
 * stops; step two collects category, amount, currency and description and posts them. The static
 * helpers at the end chain this flow: step1 opens the report entry from the menu, resolved waits
 * out the address lookup, pan moves the map and then waits, choose confirms the place, and step2
 * runs all of them to land on the form at Silom. Address lookups and posts are awaited with
 * waitFor on a real condition, not by idling the looper alone.
 */
package com.landavo.android.v2.activities.fragments;

import static com.landavo.android.v2.activities.fragments.BribeTest.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;
import com.landavo.android.v2.activities.fragments.dialogs.EditTextDialog;
import com.landavo.android.v2.logic.CurrencyManager_;
import com.landavo.android.v2.model.entities.Currency;
import com.landavo.android.v2.ws.Executor;
import com.elrano.android.trueicsspinner.widget.TrueIcsSpinner;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * Reporting a bribe, its place and then its details.
 */
public class ReportTest extends AppTest {

	/**
	 * Silom is the place step2 always reports from. The marker and camera checks compare against
	 * SILOM_LAT within 1e-4.
	 */
	static final double SILOM_LAT = 13.729, SILOM_LNG = 100.533;
	/**
	 * A device location outside Bangkok, so step one's first camera and address must follow
	 * setLocation.
	 */
	static final double UDON_THANI_LAT = 17.4138, UDON_THANI_LNG = 102.7870;

	@Test
	public void placeIsResolvedWhereStepOneOpens() throws Exception {
		setLocation(UDON_THANI_LAT, UDON_THANI_LNG);
		LeftAndRightActivity main = startMain();
		BribeAddSelectLocationFragment s = step1(main);
		assertEquals("Select location", ((TextView) main.findViewById(R.id.ab_title)).getText().toString());
		// The first camera target equals the device location to within 1e-9.
		assertEquals(UDON_THANI_LAT, s.map.getCameraPosition().target.latitude, 1e-9);

		// Choosing a place before its address arrives is refused with a toast, and the screen
		// stays on step one.
		s.getView().findViewById(R.id.location_choosen_btn).performClick();
		assertEquals("The location was not detected yet.", takeToast());
		assertTrue(content(main) == s);

		resolved(s);
		assertEquals("Udon Thani, Mueang Udon Thani District", s.bribeLocation.getText().toString());
		BribeAddPostBribeFragment p = choose(main, s);
		assertTrue(p.locationField.getText().toString().startsWith("Udon Thani, Mueang Udon Thani District"));
	}

	@Test
	public void placeIsResolvedWhereTheMapStops() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeAddSelectLocationFragment s = step1(main);
		resolved(s);

		final StringBuilder labels = new StringBuilder();
		// Records each text the field shows, with ';' after each, to prove the field passes
		// through the progress text before showing the result.
		s.bribeLocation.addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence t, int start, int count, int after) {}
			public void onTextChanged(CharSequence t, int start, int before, int count) {}
			public void afterTextChanged(android.text.Editable t) {
				labels.append(t).append(';');
			}
		});
		pan(s, 13.7462, 100.5347);
		// One pan makes exactly two changes: first the progress text, then the address.
		assertEquals("Resolving your location…;Siam Paragon, 991 Rama I Rd;", labels.toString());
		// The distance runs from the device location in Bangkok to the panned point and is shown
		// in km with one decimal.
		assertEquals("Distance from you: 3.7 km", s.distance.getText().toString());
		// The lookup gives no address for 10, 90, so the field shows the failure text.
		pan(s, 10, 90);
		assertEquals("Sorry, we are unable to resolve this location.", s.bribeLocation.getText().toString());

		s.searchBarInput.setText("Silom Road");
		s.getView().findViewById(R.id.searchbar_go).performClick();
		// The search moves the camera, so the test first waits for the target to reach Silom
		// within 1e-4 and then for the new address.
		waitFor("the search", () -> Math.abs(s.map.getCameraPosition().target.latitude - SILOM_LAT) < 1e-4);
		resolved(s);
		assertEquals("Silom Rd, Suriya Wong", s.bribeLocation.getText().toString());

		BribeAddPostBribeFragment p = choose(main, s);
		// The step-two field starts with the step-one label and continues with more of the
		// address.
		assertTrue(p.locationField.getText().toString().startsWith("Silom Rd, Suriya Wong, Bang Rak"));
	}

	@Test
	public void reportedBribeIsStoredAndOpensOverTheMapAtItsPlace() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		// Makes EUR the stored default before step two opens, so the currency spinner must start
		// on it.
		for (Currency c : CurrencyManager_.getInstance_(main).getAll()) {
			if (c.getCode().equals("EUR")) {
				CurrencyManager_.getInstance_(main).setCurrencyAsDefault(c);
			}
		}
		BribeMapFragment map = (BribeMapFragment) content(main);
		BribeAddPostBribeFragment p = step2(main);
		assertEquals(SILOM_LAT, p.map.getMarkers().get(0).getPosition().latitude, 1e-4);
		assertEquals("EUR", p.currencySpinner.getText().toString());
		// The terms link opens an FAQ answer over the form. Back must return to the same form
		// instance.
		p.terms.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((FAQItemFragment) content(main)).textView.getText().toString().startsWith("Reports are anonymous"));
		assertEquals("Terms and conditions", ((TextView) main.findViewById(R.id.ab_title)).getText().toString());
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) == p);

		// Category row 1 is Healthcare, which fixes the icon checked on the stored bribe below.
		pick(p.categorySpinner, 1);
		assertEquals("Healthcare", p.categorySpinner.getText().toString());
		p.amountField.setText("750");
		EditTextDialog d = descriptionDialog(main, p);
		((TextView) d.getView().findViewById(R.id.inputField)).setText("A clerk wanted 750 euro for a stamp.");
		d.getView().findViewById(R.id.done).performClick();
		p.getView().findViewById(R.id.submit).performClick();

		// Posting is awaited by waiting for the content to become the new bribe's screen.
		waitFor("the new bribe", () -> content(main) instanceof BribeFragment);
		assertEquals("The bribe was reported.", takeToast());
		BribeFragment b = BribeTest.loaded(main);
		assertEquals("750 EUR", b.amount.getText() + " " + b.currency.getText());
		assertEquals("A clerk wanted 750 euro for a stamp.", b.description.getText().toString());
		assertEquals(R.drawable.icon2_healthcare, shadowOf(b.icon.getDrawable()).getCreatedFromResId());

		main.onBackPressed();
		// idleFor advances the looper clock by 400 ms, so work that back schedules with a delay
		// also runs before the map is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(content(main) == map);
		CameraPosition camera = map.map.getCameraPosition();
		assertEquals(SILOM_LAT, camera.target.latitude, 1e-4);
		// Back from the new bribe leaves the map centred on its place at exactly zoom 16.
		assertEquals(16, camera.zoom, 0);
	}

	@Test
	public void submitChecksEachFieldInOrder() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeAddPostBribeFragment p = step2(main);
		View submit = p.getView().findViewById(R.id.submit);

		// Each failed check shows a toast for one field, focuses that field and stops there.
		// Fields are therefore filled one at a time, in the order they are checked.
		submit.performClick();
		assertEquals("Please select a category.", takeToast());
		assertTrue(p.categorySpinner.isFocused());
		pick(p.categorySpinner, 0);
		// An empty amount, zero and a fraction are all refused the same way.
		for (String amount : new String[] { "", "0", "1.5" }) {
			p.amountField.setText(amount);
			submit.performClick();
			assertEquals("Please fill in the amount.", takeToast());
			assertTrue(p.amountField.isFocused());
		}
		p.amountField.setText("120");
		submit.performClick();
		assertEquals("Please select the currency.", takeToast());
		assertTrue(p.currencySpinner.isFocused());
		pick(p.currencySpinner, 1);
		// "Nineteen characters" is 19 long, one under the minimum. The next text, "Twenty
		// characters ok", is exactly 20.
		p.descriptionField.setText("Nineteen characters");
		submit.performClick();
		assertEquals("The description needs at least 20 characters.", takeToast());
		assertTrue(p.descriptionField.isFocused());

		p.descriptionField.setText("Twenty characters ok");
		// Points the server at a closed local port so the post fails. The old value is put back in
		// finally so later tests are not affected.
		String server = System.getProperty(Executor.SERVER_PROPERTY);
		System.setProperty(Executor.SERVER_PROPERTY, "http://127.0.0.1:1");
		try {
			submit.performClick();
			// takeToast is polled inside waitFor because the failure toast only appears once the
			// request has failed.
			waitFor("the failure", () -> "An error happened. Please try again.".equals(takeToast()));
		} finally {
			System.setProperty(Executor.SERVER_PROPERTY, server);
		}
		// A failed post leaves the form on screen.
		assertTrue(content(main) == p);
	}

	@Test
	public void stepTwoLeftWhileItPostsOrByTwoQuickBacks() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeAddPostBribeFragment p = step2(main);
		pick(p.categorySpinner, 0);
		p.amountField.setText("300");
		pick(p.currencySpinner, 1);
		p.descriptionField.setText("Twenty characters ok");
		// The latch from holdTasks keeps the post from finishing until countDown, so both backs
		// happen while the post is still running.
		CountDownLatch hold = holdTasks();
		p.getView().findViewById(R.id.submit).performClick();
		main.onBackPressed();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Two backs leave step two even while a post is running, and land on step one.
		assertTrue(content(main) instanceof BribeAddSelectLocationFragment);
		hold.countDown();
		// Once released, the post still completes and shows its toast, and the user is not pulled
		// back to the form.
		waitFor("the bribe to be stored", () -> "The bribe was reported.".equals(takeToast()));
		assertTrue(content(main) instanceof BribeAddSelectLocationFragment);
	}

	@Test
	public void descriptionDialogCountsAndLimitsTo1000() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		BribeAddPostBribeFragment p = step2(main);
		EditTextDialog d = descriptionDialog(main, p);
		TextView input = (TextView) d.getView().findViewById(R.id.inputField);
		TextView left = (TextView) d.getView().findViewById(R.id.symbols_left);
		assertEquals("Description", ((TextView) d.getView().findViewById(android.R.id.title)).getText().toString());
		// The counter shows characters left out of 1000: 25 typed give 975.
		assertEquals("1000 from 1000", left.getText().toString());
		input.setText("twenty-five characters ..");
		assertEquals("975 from 1000", left.getText().toString());
		// the user leaves the app for a moment: what was typed stays
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("twenty-five characters ..", input.getText().toString());
		d.getView().findViewById(R.id.cancel).performClick();
		// Cancel drops the typed text, so the form's field stays empty.
		assertEquals("", p.descriptionField.getText().toString());

		d = descriptionDialog(main, p);
		input = (TextView) d.getView().findViewById(R.id.inputField);
		// 1005 'x' characters go in, and only 1000 are kept, which brings the counter to 0.
		input.setText(new String(new char[1005]).replace('\0', 'x'));
		assertEquals(1000, input.getText().length());
		assertEquals("0 from 1000", ((TextView) d.getView().findViewById(R.id.symbols_left)).getText().toString());
		d.getView().findViewById(R.id.done).performClick();
		assertEquals(1000, p.descriptionField.getText().length());
	}

	/**
	 * Row 2 of the menu is the report entry. The helper returns step one after the looper has run
	 * the fragment transaction.
	 */
	static BribeAddSelectLocationFragment step1(LeftAndRightActivity main) {
		ListView menu = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag(MenuFragment_.class.getSimpleName()).getView().findViewById(android.R.id.content);
		menu.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		return (BribeAddSelectLocationFragment) content(main);
	}

	/**
	 * Runs step one to a resolved address at Silom and confirms it. Every test here that needs the
	 * form starts from this helper.
	 */
	static BribeAddPostBribeFragment step2(LeftAndRightActivity main) throws Exception {
		BribeAddSelectLocationFragment s = step1(main);
		resolved(s);
		pan(s, SILOM_LAT, SILOM_LNG);
		return choose(main, s);
	}

	/** "Choose this location": step 2 for the place step 1 has resolved. */
	static BribeAddPostBribeFragment choose(LeftAndRightActivity main, BribeAddSelectLocationFragment s) {
		s.getView().findViewById(R.id.location_choosen_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (BribeAddPostBribeFragment) content(main);
	}

	/**
	 * The user moves the map and lets it rest. The fragment compares System.currentTimeMillis
	 * (not Robolectric's clock) with the last move, so real time passes too.
	 */
	static void pan(BribeAddSelectLocationFragment s, double lat, double lng) throws Exception {
		// Every pan uses zoom 17. The camera changes at once and its change callback is posted, so
		// idling the looper delivers it before resolved starts waiting.
		s.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
		shadowOf(Looper.getMainLooper()).idle();
		resolved(s);
	}

	static void resolved(final BribeAddSelectLocationFragment s) throws Exception {
		// Sleeps 600 ms of real time and advances the looper by 600 ms, so a rest check on either
		// clock has passed. It then waits until the progress view hides, which means the lookup
		// has answered.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor("the address", () -> s.progress.getVisibility() != View.VISIBLE);
	}

	/**
	 * The spinner opens a popup window. Its content is taken as the ListView of options, and the
	 * wanted row is clicked directly.
	 */
	static void pick(TrueIcsSpinner<?> spinner, int position) {
		spinner.performClick();
		ListView list = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicking the field should open an EditTextDialog. The loop returns the last added one it
	 * finds, or null if none opened.
	 */
	static EditTextDialog descriptionDialog(LeftAndRightActivity main, BribeAddPostBribeFragment p) {
		p.descriptionField.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditTextDialog shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof EditTextDialog && f.isAdded()) {
				shown = (EditTextDialog) f;
			}
		}
		return shown;
	}
}
