package com.landavo.android.v2.ws;

import android.util.Log;

import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.model.entities.Comment;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;
import com.landavo.android.v2.ws.vo.ObjectsListResponse;
import com.landavo.android.v2.ws.vo.SimpleResponseProcessor;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's backend calls for single bribes: read one, report one, star, flag, and its comments.
 * Except getBribe, every call throws on failure.
 */
public class BribeAPI {

	private static final String TAG = BribeAPI.class.getSimpleName();

	/**
	 * Every path below is appended to this base, which ends with a slash.
	 */
	private static final String API = "https://api.example/api/";

	private Executor executor = new Executor();

	/**
	 * GET bribe/<code>/. Returns null when there is no such bribe or the call fails, since the
	 * loader that calls it hands the result on unchecked.
	 */
	public Bribe getBribe(String id) {
		try {
			// A null code makes bribeUrl throw, and that exception is caught here as well.
			return executor.execute(bribeUrl(id), jsonParams(), new SimpleResponseProcessor<Bribe>(Bribe.class));
		} catch (Exception e) {
			Log.e(TAG, "getBribe " + id + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * POST bribe/ with the bribe at the address (its formatted_address as location), then sets on
	 * the bribe the code the server gave it.
	 */
	public void postBribe(Bribe bribe, GoogleGeocodingResponse.Result address, String userId) throws IOException {
		// The bribe is changed before the request, so its location and coordinates stay set even
		// if the post fails.
		bribe.setLocation(address.formatted_address);
		bribe.setLatitude(address.geometry.location.lat);
		bribe.setLongitude(address.geometry.location.lng);

		Map<String, String> params = jsonParams();
		// Executor leaves params with a null value out of the form, so a missing comment is simply
		// not sent.
		params.put("category", bribe.getCategory_id());
		params.put("comment", bribe.getComment());
		params.put("sum", String.valueOf(bribe.getSum()));
		params.put("currency", bribe.getCurrency());
		params.put("location", bribe.getLocation());
		params.put("latitude", String.valueOf(bribe.getLatitude()));
		params.put("longitude", String.valueOf(bribe.getLongitude()));
		params.put("user", userId);

		Bribe created = executor.executePost(API + "bribe/", params, new SimpleResponseProcessor<Bribe>(Bribe.class));
		// The new code must be present, because starBribe and flagBribe build their URLs from it.
		if (created == null || created.getCode() == null) {
			throw new IOException("no code in the answer to the new bribe");
		}
		bribe.setCode(created.getCode());
	}

	/**
	 * POST bribe/<code>/star/: the user stars the bribe.
	 */
	public void starBribe(Bribe bribe, String userId) throws IOException {
		vote(bribe, "star", userId);
	}

	/**
	 * POST bribe/<code>/flag/: the user flags the bribe.
	 */
	public void flagBribe(Bribe bribe, String userId) throws IOException {
		vote(bribe, "flag", userId);
	}

	/**
	 * GET comment/?bribe=<code>: the bribe's comments, never null.
	 */
	public List<Comment> getComments(String id) throws IOException {
		Map<String, String> params = jsonParams();
		params.put("bribe", id);
		// The anonymous subclass keeps Comment as the element type, so Gson builds Comment objects
		// rather than maps.
		Type type = new TypeToken<ObjectsListResponse<Comment>>() {
		}.getType();
		ObjectsListResponse<Comment> olr = executor.execute(API + "comment/", params,
				new SimpleResponseProcessor<ObjectsListResponse<Comment>>(type));
		if (olr == null || olr.objects == null) {
			return new ArrayList<Comment>();
		}
		return olr.objects;
	}

	private void vote(Bribe bribe, String action, String userId) throws IOException {
		Map<String, String> params = jsonParams();
		params.put("user", userId);
		// The answer is parsed only as an Object and then dropped; a non-2xx status still throws.
		executor.executePost(bribeUrl(bribe.getCode()) + action + "/", params,
				new SimpleResponseProcessor<Object>(Object.class));
	}

	private static String bribeUrl(String code) throws IOException {
		if (code == null) {
			throw new IOException("bribe without a code");
		}
		// The code is encoded as one path segment, so "a/b" becomes "a%2Fb" and cannot add a
		// segment.
		return API + "bribe/" + URLEncoder.encode(code, "UTF-8") + "/";
	}

	private static Map<String, String> jsonParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Every call asks for JSON, and callers add their own params to this fresh map.
		params.put("format", "json");
		return params;
	}
}
