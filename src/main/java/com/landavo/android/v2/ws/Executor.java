package com.landavo.android.v2.ws;

import android.util.Log;

import com.landavo.android.v2.ws.vo.ResponseProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The one place that talks to the network. Every request of the app goes through here.
 *
 * When the system property landavo.server is set (e.g. "http://127.0.0.1:8765"), the scheme, host
 * and port of every URL are replaced with it and the path is kept, so all requests reach that
 * server; unset, requests go where the callers name.
 */
public class Executor {

	private static final String TAG = Executor.class.getSimpleName();

	public static final String SERVER_PROPERTY = "landavo.server";

	/**
	 * In milliseconds. It applies to connecting and to reading separately, so one request can wait
	 * about 30 s.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET with params as the URL-encoded query string; the body goes to the processor. A non-2xx
	 * answer or an IO failure throws.
	 */
	public <T> T execute(String url, Map<String, String> params, ResponseProcessor<T> processor) throws IOException {
		return request("GET", url, params, processor);
	}

	/**
	 * POST with params as a URL-encoded form body; otherwise as execute.
	 */
	public <T> T executePost(String url, Map<String, String> params, ResponseProcessor<T> processor) throws IOException {
		return request("POST", url, params, processor);
	}

	private <T> T request(String method, String url, Map<String, String> params, ResponseProcessor<T> processor) throws IOException {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			// getFile is the path with any query the caller wrote into the URL
			url = server.replaceAll("/+$", "") + new URL(url).getFile();
		}

		StringBuilder query = new StringBuilder();
		if (params != null) {
			// HashMap order is unspecified, so the order of the parameters can vary between calls.
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are left out, not sent as empty strings.
				if (e.getValue() == null) {
					continue;
				}
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}

		boolean post = "POST".equals(method);
		if (!post && query.length() > 0) {
			// If the caller's URL already has a query, the params are joined with &, e.g. "?x=1"
			// becomes "?x=1&format=json".
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		Log.i(TAG, method + " " + url);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestProperty("Accept", "application/json");
			if (post) {
				byte[] body = query.toString().getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The exact length is known before writing, so the body streams unbuffered with a
				// matching Content-Length.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}

			int status = connection.getResponseCode();
			// Only 2xx answers reach the processor; an error body is never read.
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " for " + method + " " + url);
			}
			return processor.process(read(connection.getInputStream()));
		} finally {
			// This runs on success, on a non-2xx status and on any exception alike.
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The bytes are collected first and decoded once, so a multi-byte character split
			// across reads stays whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
