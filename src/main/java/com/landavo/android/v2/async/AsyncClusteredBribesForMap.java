/*
 * Fetches clustered bribe markers for a map viewport in the background. The first ParamsVO
 * supplies the corner coordinates, the zoom and optional filters. These become query parameters
 * for a GET call through Executor, and the JSON reply is parsed into a ClusteredBribesResponse.
 */
package com.landavo.android.v2.async;

import android.os.AsyncTask;
import android.util.Log;

import com.landavo.android.v2.ws.Executor;
import com.landavo.android.v2.ws.vo.ClusteredBribesResponse;
import com.landavo.android.v2.ws.vo.SimpleResponseProcessor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AsyncClusteredBribesForMap extends
		AsyncTask<ClusteredBribesResponse.ParamsVO, Void, ClusteredBribesResponse> {

	@Override
	protected ClusteredBribesResponse doInBackground(
			ClusteredBribesResponse.ParamsVO... params) {
		ClusteredBribesResponse result = null;

		ClusteredBribesResponse.ParamsVO filter = params[0];

		Executor executor = new Executor();

		Map<String, String> getParams = new HashMap<String, String>();
		getParams.put("ne_lat", ""+filter.ne_lat);
		getParams.put("ne_lng", ""+filter.ne_lng);
		getParams.put("sw_lat", ""+filter.sw_lat);
		getParams.put("sw_lng", ""+filter.sw_lng);
		// zoom must be non-null: it is unboxed here, outside the try, so a null throws instead of
		// being logged.
		getParams.put("zoom", ""+filter.zoom.intValue());

		// Category and start date are sent only when they are set, so a null leaves that filter
		// off.
		if (filter.categoryId != null) {
			getParams.put("category",
					filter.categoryId + "");
		}
		if (filter.startDateFormatted != null) {
			getParams.put("date_start",
					filter.startDateFormatted);
		}
		getParams.put("format", "json");

		try {
			Type type = new TypeToken<ClusteredBribesResponse>() {
			}.getType();
			result = executor.execute("https://api.example/api/get_map_view_bribes/",
					getParams, new SimpleResponseProcessor<ClusteredBribesResponse>(
							type));
		} catch (Exception e) {
			Log.e("map", e.getMessage(), e);
		}
		// A failure is only logged, so callers get null both for an error and for an empty
		// response.
		return result;
	}
}
