/*
 * Downloads the category list in the background. It asks the API for JSON and parses the reply
 * with a Gson type token into an ObjectsListResponse, whose objects list is returned.
 */
package com.landavo.android.v2.async;

import android.os.AsyncTask;
import android.util.Log;

import com.landavo.android.v2.model.entities.Category;
import com.landavo.android.v2.ws.Executor;
import com.landavo.android.v2.ws.vo.ObjectsListResponse;
import com.landavo.android.v2.ws.vo.SimpleResponseProcessor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AsyncGetCategoriesTask extends AsyncTask<Void, Void, List<Category>> {

    private static final String TAG = AsyncGetCategoriesTask.class.getSimpleName();

    @Override
    protected List<Category> doInBackground(Void... params) {

        Executor executor = new Executor();

        HashMap<String, String> getparams = new HashMap<String, String>();
        getparams.put("format", "json");
        try {
            // The anonymous TypeToken subclass captures the full generic type, including Category,
            // for the response processor.
            Type type = new TypeToken<ObjectsListResponse<Category>>() {
            }.getType();
            ObjectsListResponse<Category> olr = executor
                    .execute("https://api.example/api/bribe_category/", getparams,
                            new SimpleResponseProcessor<ObjectsListResponse<Category>>(type)
                    );

            // A null reply or a reply without an objects list falls through to the empty list, as
            // does any exception.
            if (olr != null && olr.objects != null)
                return olr.objects;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return Collections.emptyList();
    }
}
