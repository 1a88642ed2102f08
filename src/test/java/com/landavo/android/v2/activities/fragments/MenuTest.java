/*
 * Walks every side-menu entry. Each click must close the sliding menu, put the matching screen in
 * the content container, highlight only that row and leave at most one back-stack entry. Rows are
 * rebuilt from the adapter after each click, so the three arrays are indexed by row and must stay
 * in the menu's order.
 */
package com.landavo.android.v2.activities.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;

import org.junit.Test;

public class MenuTest extends AppTest {

	int[] texts = { R.string.search, R.string.explore, R.string.report_a_bribe, R.string.faq, R.string.settings };
	int[] icons = { R.drawable.ic_menu_search, R.drawable.bu_list, R.drawable.bu_report_sel, R.drawable.ic_menu_faq, R.drawable.ic_menu_settings };
	/**
	 * Screens are compared with getClass, so these must be the exact classes the menu puts in the
	 * content container, not their parents.
	 */
	Class<?>[] screens = { BribeMapFragment_.class, ExploreFragment_.class, BribeAddSelectLocationFragment_.class, FAQFragment_.class, SettingsFragment_.class };

	@Test
	public void eachEntryOpensItsScreenOnceHighlightedAndClosesTheMenu() throws Exception {
		setLocation(BANGKOK_LAT, BANGKOK_LNG);
		LeftAndRightActivity main = startMain();
		ListView list = (ListView) fragment(main, MenuFragment.class).getView().findViewById(android.R.id.content);
		assertEquals(5, list.getCount());
		// settings and explore are each chosen twice: the second time keeps the screen without stacking it
		for (int i : new int[] { 4, 4, 3, 2, 1, 1, 0, 0 }) {
			// The home button opens the menu, so each round starts with the menu showing.
			main.findViewById(R.id.home).performClick();
			assertTrue(main.getSlidingMenu().isMenuShowing());
			list.performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(main.getSlidingMenu().isMenuShowing());
			Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content);
			assertEquals(screens[i], content.getClass());
			// Search, row 0, leaves the back stack empty. Any other entry leaves exactly one
			// entry, even when chosen twice in a row or right after another non-search entry.
			assertEquals(i == 0 ? 0 : 1, main.getSupportFragmentManager().getBackStackEntryCount());
			for (int row = 0; row < 5; row++) {
				// getView with a null convertView inflates a fresh row, so text, icon and
				// highlight reflect the adapter's current state rather than a recycled view.
				View v = list.getAdapter().getView(row, null, list);
				assertEquals(main.getString(texts[row]), ((TextView) v.findViewById(android.R.id.text1)).getText().toString());
				assertEquals(icons[row], shadowOf(((ImageView) v.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
				// Only the chosen row has the ic_menu_active background. Every other row must have
				// no background or a different drawable.
				assertEquals(row == i, v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.ic_menu_active);
			}
		}
		// search while the map shows: the map's search bar
		assertEquals(View.VISIBLE, ((BribeMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).searchBar.getVisibility());
	}
}
