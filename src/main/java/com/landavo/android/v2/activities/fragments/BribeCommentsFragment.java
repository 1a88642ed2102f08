/*
 * Shows the comments of one bribe as a list. afterViews sets an adapter over the comments field
 * and restarts a loader keyed by this fragment's hash code; the loader, built for the id argument,
 * delivers its result to onLoadFinished. That method copies the result into the same list and
 * refreshes the adapter, or shows the empty state.
 */
package com.landavo.android.v2.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.async.AsyncCommnetsTaskLoader;
import com.landavo.android.v2.model.entities.Comment;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.bribe__comments)
public class BribeCommentsFragment extends BSBaseListFragment implements
	LoaderManager.LoaderCallbacks<List<Comment>> {

	private static String LOG_TAG = BribeCommentsFragment.class.getSimpleName();

	@FragmentArg
	String id;

	/**
	 * Backing list of the adapter; it is changed in place, so the adapter sees new items after
	 * notifyDataSetChanged.
	 */
	List<Comment> comments = new ArrayList<Comment>();

	

	@Override
	protected void manageTitle() {
		baseActivity.getActionBarView().showTitle(R.string.comments);
	}

	@Override
	protected void afterViews() {
		super.afterViews();
		setListAdapter(new ArrayAdapter<Comment>(getActivity(), R.layout._faq_list_item,
				android.R.id.text1, comments) {

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Comment comment = getItem(position);

				if (convertView == null) {
					convertView = inflater.inflate(R.layout._comment_list_item, null);
				}

				((TextView) convertView.findViewById(android.R.id.title)).setText(comment
						.getComment());

				return convertView;
			}

		});

		// Restarting drops any earlier loader with the same id, so each afterViews fetches the
		// comments again.
		getActivity().getSupportLoaderManager().restartLoader(this.hashCode(),
				null, this);
	}

	@Override
	public Loader<List<Comment>> onCreateLoader(int arg0, Bundle arg1) {
		return new AsyncCommnetsTaskLoader(getActivity(), id);
	}

	@Override
	public void onLoadFinished(Loader<List<Comment>> loader, List<Comment> comments) {
		Log.i(LOG_TAG, "got " + comments);
		
		// A null or empty result shows the empty state and leaves the list as it was.
		if (comments != null && comments.size() > 0) {
			Log.i(LOG_TAG, "got " + comments.size() + " length");
			// The result replaces the list, so a second delivery adds no duplicates.
			this.comments.clear();
			this.comments.addAll(comments);
			
			getListAdapter().notifyDataSetChanged();
			
			showContent();
		}
		else {
			showEmpty();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Comment>> arg0) {
		if (getActivity() != null) {
			// Destroys the loader under the same hash-code id that afterViews used; skipped once
			// no activity is attached.
			getActivity().getSupportLoaderManager().destroyLoader(this.hashCode());
		}
	}
	

}
