package com.landavo.android.v2.async;

import android.os.AsyncTask;
import android.util.Log;

import com.landavo.android.v2.ws.GoogleGeocodingAPIImpl;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;

public class AsyncGeolocationReverseLookupTask extends
		AsyncTask<String, Void, GoogleGeocodingResponse> {

	@Override
	protected GoogleGeocodingResponse doInBackground(String... params) {
		GoogleGeocodingResponse ggr = null;
		try {
			GoogleGeocodingAPIImpl geocodingAPIImpl = new GoogleGeocodingAPIImpl();
			// Only the first string is used as the address; errors are logged and yield null
			// instead of an exception.
			ggr = geocodingAPIImpl.getLocationByAddress(params[0]);
		} catch (Exception e) {
			Log.e("geo", e.getMessage(), e);
		}

		return ggr;
	}

}
