package com.landavo.android.v2.model.entities;

/**
 * Several bribes shown on the map as one pin at their mean position, with their count.
 */
public class Cluster {

	private double latitude;
	private double longitude;
	/**
	 * There are no setters; Gson fills these from the clustered map answer.
	 */
	private int size;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getSize() {
		return size;
	}
}
