package com.landavo.android.v2.ws.vo;

/**
 * Turns a response body into the object the caller asked for.
 */
public interface ResponseProcessor<T> {

	/**
	 * Executor calls this only for 2xx answers and passes the whole body.
	 */
	T process(String body);
}
