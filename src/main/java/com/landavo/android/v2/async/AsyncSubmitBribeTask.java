package com.landavo.android.v2.async;

import android.os.AsyncTask;
import android.util.Log;

import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.ws.BribeAPI;

public class AsyncSubmitBribeTask extends AsyncTask<Bribe, Void, Bribe> {

    private static final String TAG = AsyncSubmitBribeTask.class.getSimpleName();
    
    String userId;

	public AsyncSubmitBribeTask(String userId) {
		this.userId = userId;
	}

	@Override
	protected Bribe doInBackground(Bribe... params) {
        Bribe bribe = params[0];

        try {
            BribeAPI bribeAPI = new BribeAPI();
            // A failed post is only logged; the bribe then comes back without the code that
            // postBribe sets on success, which callers read as failure.
            bribeAPI.postBribe(bribe, bribe.getAddress(), userId);
	
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return bribe;
    }
	
}
