/*
 * Stars a bribe for the user id given at construction, and reports whether the call finished
 * without an exception.
 */
package com.landavo.android.v2.async;

import android.os.AsyncTask;
import android.util.Log;

import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.ws.BribeAPI;

public class AsyncStarBribeTask extends AsyncTask<Bribe, Void, Boolean> {

    private static final String TAG = AsyncStarBribeTask.class.getSimpleName();

    /**
     * Passed unchanged to starBribe along with the bribe.
     */
    private String userId;

    public AsyncStarBribeTask(String userId) {
        this.userId = userId;
    }

    @Override
    protected Boolean doInBackground(Bribe... params) {
        Bribe bribe = params[0];
        try {
            BribeAPI bribeAPI = new BribeAPI();
            // Failures are logged and return false.
            bribeAPI.starBribe(bribe, userId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }

        // True means only that starBribe returned normally; its outcome is not inspected here.
        return true;
    }
}
