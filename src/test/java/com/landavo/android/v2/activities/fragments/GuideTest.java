/*
 * Checks the first-run guide dialog. It shows on a fresh start with five pages in a fixed order,
 * comes back on the next start after being cancelled, stays gone after its dismiss button, and can
 * be reopened from settings. Each LeftAndRightActivity built with setup() runs a full start, so
 * whether the guide is shown must carry over from one activity instance to the next.
 */
package com.landavo.android.v2.activities.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTest {

	@Test
	public void guideShowsUntilDismissedByItsButtonAndAgainFromSettings() throws Exception {
		LeftAndRightActivity main = startMain();
		GuideFragment guide = fragment(main, GuideFragment.class);
		assertTrue(guide.getDialog().isShowing());
		assertNotNull(guide.pagerIndicator);
		View ok = guide.getView().findViewById(R.id.guide_dismiss);
		int height = ok.getHeight();
		// Re-measuring at the laid-out width with no height limit gives the height the button
		// wants. If that is larger than its laid-out height, part of the button is cut off.
		ok.measure(View.MeasureSpec.makeMeasureSpec(ok.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals("the whole OK button shows", ok.getMeasuredHeight(), height);
		// The pager shows guide 5 before guide 4, and the pictures array follows the same order.
		int[] titles = { R.string.guide_1_title, R.string.guide_2_title, R.string.guide_3_title, R.string.guide_5_title, R.string.guide_4_title };
		int[] pictures = { R.drawable.aw_1, R.drawable.aw_2, R.drawable.aw_3, R.drawable.aw_5, R.drawable.aw_4 };
		assertEquals(5, guide.viewPager.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			// instantiateItem builds each page into a throwaway FrameLayout, so every page can be
			// checked without swiping the pager.
			View page = (View) guide.viewPager.getAdapter().instantiateItem(new FrameLayout(main), i);
			assertEquals(main.getString(titles[i]), ((TextView) page.findViewById(android.R.id.title)).getText().toString());
			assertEquals(pictures[i], shadowOf(((ImageView) page.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
			Spanned tip = (Spanned) ((TextView) page.findViewById(android.R.id.text2)).getText();
			// The tip must be rendered markup: it contains no literal <b> tag and has at least one
			// StyleSpan.
			assertFalse(tip.toString().contains("<b>"));
			assertTrue(tip.getSpans(0, tip.length(), StyleSpan.class).length > 0);
		}

		// closed another way: shown again on the next start
		guide.getDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		main = Robolectric.buildActivity(LeftAndRightActivity.class).setup().get();
		guide = fragment(main, GuideFragment.class);
		// After the dismiss button the guide is gone at once and, unlike after a cancel, it is
		// still gone on the next start built below.
		guide.getView().findViewById(R.id.guide_dismiss).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fragment(main, GuideFragment.class));

		main = Robolectric.buildActivity(LeftAndRightActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fragment(main, GuideFragment.class));
		// Once the guide no longer shows on start, the show_guide button in settings is the way
		// back to it.
		fragment(main, MenuFragment.class).open(R.string.settings);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.show_guide).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment(main, GuideFragment.class).getDialog().isShowing());
	}
}
