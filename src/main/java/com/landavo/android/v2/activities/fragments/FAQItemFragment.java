/*
 * Shows one text message, rendered from HTML when the html argument is set, with clickable links,
 * and puts the optional title argument in the action bar.
 */
package com.landavo.android.v2.activities.fragments;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.faq_item)
public class FAQItemFragment extends BSBaseFragment {
	
	@FragmentArg ("message")
	String message;
	
	@FragmentArg ("title")
	String title;
	
	@FragmentArg ("html")
	boolean html = false;
	
	@ViewById (android.R.id.text1)
	TextView textView;
	
	
	@AfterViews
	protected void afterViews() {	
		
		// When html is false the message is set as plain text, so any tags appear as written.
		textView.setText( html ? Html.fromHtml(this.message) : this.message);
		textView.setMovementMethod(LinkMovementMethod.getInstance()); // make links clickable
		updateTitle();
	}
	
	@Override
	protected void manageTitle() {
		// Without a title argument the action bar title is left unchanged.
		if( title != null )
			baseActivity.getActionBarView().showTitle(title);
	}
	
}
