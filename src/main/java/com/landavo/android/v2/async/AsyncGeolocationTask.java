/*
 * Looks up a geocoding result for a coordinate pair in the background, and returns null when the
 * call fails.
 */
package com.landavo.android.v2.async;

import android.os.AsyncTask;
import android.util.Log;

import com.landavo.android.v2.ws.GoogleGeocodingAPIImpl;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;

public class AsyncGeolocationTask extends
		AsyncTask<Double, Void, GoogleGeocodingResponse> {

	@Override
	protected GoogleGeocodingResponse doInBackground(Double... params) {

		GoogleGeocodingResponse ggr = null;
		try {
			GoogleGeocodingAPIImpl geocodingAPIImpl = new GoogleGeocodingAPIImpl();
			// With fewer than two Doubles the index error is also caught, so the task returns
			// null.
			ggr = geocodingAPIImpl.getLocationByCoordinates(params[0],
					params[1]);
		} catch (Exception e) {
			Log.e("geo", e.getMessage(), e);
		}

		return ggr;
	}

}
