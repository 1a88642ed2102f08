/*
 * Loads a single bribe by id through BribeAPI on the loader's background thread.
 */
package com.landavo.android.v2.async;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.ws.BribeAPI;

public class AsyncBribeLoader extends AsyncTaskLoader<Bribe> {

    private String id;

    public AsyncBribeLoader(Context context, String id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // No result is cached, so every start of the loader triggers a new network fetch.
        forceLoad();
    }

    @Override
    public Bribe loadInBackground() {
        BribeAPI bribeAPI = new BribeAPI();

        return bribeAPI.getBribe(id);
    }
}
