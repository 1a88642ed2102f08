package com.landavo.android.v2.ws.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The part of the geocoding web service's JSON answer that the app reads:
 * {"results":[{"formatted_address":...,"geometry":{"location":{"lat":..,"lng":..}}}],"status":..}.
 * No match gives an empty results list.
 */
public class GoogleGeocodingResponse {

	public List<Result> results;

	/**
	 * Serializable since it is passed on as a fragment argument.
	 */
	public static class Result implements Serializable {

		/**
		 * A saved argument only reads back while this value matches, so change it only when the
		 * fields change incompatibly.
		 */
		private static final long serialVersionUID = 1L;

		public String formatted_address;

		public Geometry geometry;

		/**
		 * The first two comma-separated parts of the address, e.g. "Siam Paragon, 991 Rama I Rd"
		 * for "Siam Paragon, 991 Rama I Rd, Pathum Wan, Bangkok 10330, Thailand".
		 */
		public String getPossibleShortAdderess() {
			if (formatted_address == null) {
				return "";
			}
			// split drops trailing empty parts, so "A," gives one part and is returned as "A,".
			String[] parts = formatted_address.split(",");
			if (parts.length < 2) {
				return formatted_address.trim();
			}
			return parts[0].trim() + ", " + parts[1].trim();
		}
	}

	public static class Geometry implements Serializable {

		private static final long serialVersionUID = 1L;

		public Location location;
	}

	public static class Location implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A float holds about seven significant digits, and postBribe copies these values into
		 * Bribe's doubles.
		 */
		public float lat;

		public float lng;
	}
}
