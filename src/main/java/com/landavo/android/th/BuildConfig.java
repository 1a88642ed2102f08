package com.landavo.android.th;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
