package com.landavo.android.v2.async;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.landavo.android.v2.model.entities.Comment;
import com.landavo.android.v2.ws.BribeAPI;

import java.util.List;

/**
 * Loads a bribe's comments in the background; a failure gives null, which the fragment shows as
 * the empty state.
 */
public class AsyncCommnetsTaskLoader extends AsyncTaskLoader<List<Comment>> {

	private static final String TAG = AsyncCommnetsTaskLoader.class.getSimpleName();

	private String id;

	/**
	 * id is the bribe's code, sent as the comment query's bribe parameter.
	 */
	public AsyncCommnetsTaskLoader(Context context, String id) {
		super(context);
		this.id = id;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Nothing is cached, so every start fetches the comments again.
		forceLoad();
	}

	@Override
	public List<Comment> loadInBackground() {
		try {
			// getComments returns an empty list rather than null, so a null result here always
			// means the call threw.
			return new BribeAPI().getComments(id);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
	}
}
