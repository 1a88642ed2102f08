package com.landavo.android.v2.ws;

import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;
import com.landavo.android.v2.ws.vo.SimpleResponseProcessor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The geocoding web service's JSON API: an address to places, a point to an address. Failures
 * throw; no match gives an empty results list.
 */
public class GoogleGeocodingAPIImpl {

	private static final String URL = "https://maps.googleapis.com/maps/api/geocode/json";

	public GoogleGeocodingResponse getLocationByAddress(String address) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("address", address);
		return geocode(params);
	}

	public GoogleGeocodingResponse getLocationByCoordinates(double latitude, double longitude) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		// A latitude of 13.7563 and a longitude of 100.5018 give "13.7563,100.5018".
		params.put("latlng", latitude + "," + longitude);
		return geocode(params);
	}

	private GoogleGeocodingResponse geocode(Map<String, String> params) throws IOException {
		params.put("sensor", "true");
		// These requests go through Executor, so the landavo.server property redirects them too
		// and keeps the path /maps/api/geocode/json.
		return new Executor().execute(URL, params,
				new SimpleResponseProcessor<GoogleGeocodingResponse>(GoogleGeocodingResponse.class));
	}
}
