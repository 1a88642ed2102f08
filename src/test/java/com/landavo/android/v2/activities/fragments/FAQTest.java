/*
 * Drives the FAQ screen end to end under Robolectric. It opens the FAQ from the side menu, opens
 * one question, checks the answer's text and link, then goes back. A click only queues work on the
 * main looper, so each step idles that looper before reading the title bar or the content
 * fragment.
 */
package com.landavo.android.v2.activities.fragments;

import static com.landavo.android.v2.activities.fragments.BribeTest.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.activities.LeftAndRightActivity;

import org.junit.Test;

/**
 * The FAQ: the questions, and an answer under its question with working links.
 */
public class FAQTest extends AppTest {

	@Test
	public void questionOpensItsAnswer() throws Exception {
		LeftAndRightActivity main = startMain();
		ListView menu = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag(MenuFragment_.class.getSimpleName()).getView().findViewById(android.R.id.content);
		// Row 3 of the side menu is the FAQ entry, which the title check below confirms. Position
		// and id are both 3.
		menu.performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		FAQFragment faq = (FAQFragment) content(main);
		TextView title = (TextView) main.findViewById(R.id.ab_title);
		assertEquals("FAQ", title.getText().toString());
		// Four questions are expected. The last one, index 3, is the contact question opened next.
		assertEquals(4, faq.listView.getCount());

		faq.listView.performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		FAQItemFragment answer = (FAQItemFragment) content(main);
		assertEquals("How can I contact you?", title.getText().toString());
		assertTrue(answer.textView.getText().toString().startsWith("Visit our web site"));
		// The answer text must be a Spanned that carries URLSpans, so this cast fails if the
		// answer was set as plain text. links[0] is the first link in the text.
		URLSpan[] links = ((Spanned) answer.textView.getText()).getSpans(0, answer.textView.length(), URLSpan.class);
		assertEquals("http://www.example.org", links[0].getURL());
		// Without LinkMovementMethod the links would show but a tap on them would not open them.
		assertTrue(answer.textView.getMovementMethod() instanceof LinkMovementMethod);

		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// This compares identity, not equality: back must return to the same FAQ fragment
		// instance, and the title must go back to FAQ.
		assertTrue(content(main) == faq);
		assertEquals("FAQ", title.getText().toString());
	}
}
