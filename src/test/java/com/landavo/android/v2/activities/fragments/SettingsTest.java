/*
 * Checks the settings screen. Choosing a currency stores it as the default; the buttons open the
 * web site, a support mail and the guide; terms opens an FAQ answer; reopening settings shows the
 * stored currency. The guide dialog is dismissed first because a fresh start shows it over the
 * screen.
 */
package com.landavo.android.v2.activities.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;
import com.landavo.android.v2.logic.CurrencyManager_;

import org.junit.Test;

public class SettingsTest extends AppTest {

	@Test
	public void settingsStoresTheDefaultCurrencyAndOpensItsLinks() throws Exception {
		LeftAndRightActivity main = startMain();
		fragment(main, GuideFragment.class).getView().findViewById(R.id.guide_dismiss).performClick();
		MenuFragment menu = fragment(main, MenuFragment.class);
		menu.open(R.string.settings);
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The spinner has three entries with USD at position 1. Position 2 is expected to be EUR,
		// as the stored code then confirms.
		assertEquals(3, settings.currencySpinner.getCount());
		assertEquals("USD", settings.currencySpinner.getItemAtPosition(1).toString());
		// The stored default is read only after idling, so any selection callback posted to the
		// looper has run.
		settings.currencySpinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("EUR", CurrencyManager_.getInstance_(main).getDefaultCurrencyCode());

		main.findViewById(R.id.web_site).performClick();
		// getNextStartedActivity hands back the started intents in order, so each click is checked
		// against its own intent.
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(main.getString(R.string.http_landavo_com), web.getDataString());
		main.findViewById(R.id.settings_send_support_email).performClick();
		Intent mail = shadowOf(app()).getNextStartedActivity();
		// The support mail goes through a chooser, and the intent it wraps has the message/rfc822
		// type.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		main.findViewById(R.id.show_guide).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(fragment(main, GuideFragment.class));
		// Dismissed so the dialog does not cover the next click.
		fragment(main, GuideFragment.class).dismiss();

		main.findViewById(R.id.settings_show_faq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FAQItemFragment);
		assertEquals(main.getString(R.string.terms_amp_conditions), ((TextView) main.findViewById(R.id.ab_title)).getText().toString());

		// back on settings and opened again from the menu: the stored currency is chosen
		main.onBackPressed();
		// Back first leaves the answer. Settings is then opened again from the menu and fetched
		// again, so the selected currency must come from the stored default.
		menu.open(R.string.settings);
		shadowOf(Looper.getMainLooper()).idle();
		settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals("EUR", settings.currencySpinner.getSelectedItem().toString());
	}
}
