package com.landavo.android.v2.views.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the font assets, each made once per asset name and kept for the process's life.
 */
public class FontHelper {

	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String name) {
		// Locking the map makes the lookup and the put one step, so concurrent callers share one
		// Typeface per name.
		synchronized (typefaces) {
			Typeface typeface = typefaces.get(name);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), name);
				typefaces.put(name, typeface);
			}
			return typeface;
		}
	}
}
