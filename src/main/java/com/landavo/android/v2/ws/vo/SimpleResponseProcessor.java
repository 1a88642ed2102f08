package com.landavo.android.v2.ws.vo;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads the JSON body into T with Gson; the Type keeps T's generic arguments (see TypeToken).
 */
public class SimpleResponseProcessor<T> implements ResponseProcessor<T> {

	private Type type;

	public SimpleResponseProcessor(Type type) {
		this.type = type;
	}

	@Override
	public T process(String body) {
		// An empty body gives null, and malformed JSON throws Gson's JsonSyntaxException.
		return new Gson().fromJson(body, type);
	}
}
