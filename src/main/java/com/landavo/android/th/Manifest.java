/*
 * Holds the map-receive permission name as one string constant, nested under permission.
 */
package com.landavo.android.th;

public final class Manifest {
	public static final class permission {
		public final static String MAPS_RECEIVE = "com.landavo.android.v2.permission.MAPS_RECEIVE";
	}
}
