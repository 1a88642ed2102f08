/*
 * Fills a list with the faq_list string array and, on a tap, swaps the content area for an
 * FAQItemFragment_ built from the tapped question and the faq_descriptions entry at the same
 * index, putting that swap on the back stack.
 */
package com.landavo.android.v2.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.landavo.android.th.R;
import com.googlecode.androidannotations.annotations.EFragment;

/**
 * The list of questions; a tap opens the answer, as HTML, over it.
 */
@EFragment(R.layout.faq_list_view)
public class FAQFragment extends BSBaseListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String[] questions = getResources().getStringArray(R.array.faq_list);
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout._faq_list_item, android.R.id.text1, questions));

		showContent();
	}

	@Override
	protected void manageTitle() {
		baseActivity.getActionBarView().showTitle(R.string.faq);
	}

	/**
	 * The answer is the entry of faq_descriptions at the question's index.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		super.onItemClick(l, v, position, id);

		String question = (String) l.getItemAtPosition(position);
		// Indexed by list position, so faq_descriptions must hold the answers in faq_list's order;
		// if it is shorter than faq_list, tapping one of the last questions throws here.
		String answer = getResources().getStringArray(R.array.faq_descriptions)[position];

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// The first two animations play on this replace; the two platform animations play when
		// Back pops it.
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		transaction.replace(R.id.content, FAQItemFragment_.builder().title(question).message(answer).html(true).build());
		// Back returns to the questions.
		transaction.addToBackStack(null);
		transaction.commit();
	}

}
