/*
 * Base fragment that keeps a reference to its host when the host is a BSBaseActivity, and clears
 * and rebuilds that activity's action bar through the manageTitle hook on attach and on every
 * resume. Each attach also logs a Flurry event named after the concrete runtime class. Once the
 * view exists, it looks up up to three optional views by standard Android ids, and the show
 * methods switch among progress, content and empty states.
 */
package com.landavo.android.v2.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.landavo.android.v2.BSApplication;
import com.landavo.android.v2.activities.BSBaseActivity;
import com.flurry.android.FlurryAgent;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EFragment;

@EFragment()
public class BSBaseFragment extends Fragment {
	@App
	protected BSApplication application;
	protected BSBaseActivity baseActivity;

	protected View progress, content, emptyMessage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Other hosts leave baseActivity null, so updateTitle and manageTitle never run for them.
		if (activity instanceof BSBaseActivity) {
			baseActivity = (BSBaseActivity) activity;
			updateTitle();
		}
		
		FlurryAgent.logEvent(getClass().getSimpleName());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A layout may lack any of these ids; the field is then null and every show method checks
		// it before use.
		progress = view.findViewById(android.R.id.progress);
		content = view.findViewById(android.R.id.content);
		emptyMessage = view.findViewById(android.R.id.empty);
	}

	public void updateTitle() {
		if (baseActivity != null && baseActivity.getActionBarView() != null) {
			baseActivity.getActionBarView().clearActions();
			manageTitle();
		}
	}

	/**
	 * Hook for subclasses; it runs only after the action bar's actions were cleared, so a subclass
	 * can assume a fresh bar and a non-null baseActivity.
	 */
	protected void manageTitle() {

	}

	@Override
	public void onResume() {
		super.onResume();
		updateTitle();
	}
	
	/**
	 * Each show method leaves exactly one of the present views visible, using INVISIBLE so hidden
	 * views keep their layout space.
	 */
	public void showLoading() {
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
		if (emptyMessage != null) {
			emptyMessage.setVisibility(View.INVISIBLE);
		}
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
	}
	
	public void showContent() {
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
		if (emptyMessage != null) {
			emptyMessage.setVisibility(View.INVISIBLE);
		}
		if (progress != null)
			progress.setVisibility(View.INVISIBLE);	
	}
	
	public void showEmpty() {
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
		if (emptyMessage != null) {
			emptyMessage.setVisibility(View.VISIBLE);
		}
		if (progress != null)
			progress.setVisibility(View.INVISIBLE);
	}

	public void showEmpty(int textRes) {
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
		if (emptyMessage != null) {
			emptyMessage.setVisibility(View.VISIBLE);
		}
		// instanceof is false for null, so a missing empty view needs no separate check here.
		if (emptyMessage instanceof TextView) {
			((TextView)emptyMessage).setText(textRes);
		}
		if (progress != null)
			progress.setVisibility(View.INVISIBLE);	
	}

	public boolean onBackPressed() {
		return true;
	}

	public void playClickEffect() {
		if (getActivity() != null) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 50 ms; nothing happens when the fragment is detached.
			vibrator.vibrate(50);
		}
	}
}
