/*
 * Flags a bribe on behalf of the user id given at construction, and reports success as a Boolean.
 */
package com.landavo.android.v2.async;

import android.os.AsyncTask;
import android.util.Log;

import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.ws.BribeAPI;

public class AsyncFlagBribeTask extends AsyncTask<Bribe, Void, Boolean> {

    private static final String TAG = AsyncFlagBribeTask.class.getSimpleName();

    String userId;

    public AsyncFlagBribeTask(String userId) {
        this.userId = userId;
    }

    @Override
    protected Boolean doInBackground(Bribe... params) {
        Bribe bribe = params[0];
        try {
            BribeAPI bribeAPI = new BribeAPI();
            bribeAPI.flagBribe(bribe, userId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // Only an exception yields false; any call to flagBribe that returns normally counts
            // as success.
            return false;
        }
        return true;
    }
}
