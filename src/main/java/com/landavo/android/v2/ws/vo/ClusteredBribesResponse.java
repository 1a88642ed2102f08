package com.landavo.android.v2.ws.vo;

import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.model.entities.Cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view's answer: {"objects":[{"bribes":[...],"clusters":[...]}]}; single bribes and
 * clusters of nearby bribes for the visible region.
 */
public class ClusteredBribesResponse {

	public List<MapObjects> objects;

	public static class MapObjects {

		/**
		 * Initialised so that an answer without bribes or clusters leaves an empty list here, not
		 * null.
		 */
		public List<Bribe> bribes = new ArrayList<Bribe>();

		public List<Cluster> clusters = new ArrayList<Cluster>();
	}

	/**
	 * The map's visible bounds and zoom, and the filter chosen in MapFilterFragmentDialog.
	 */
	public static class ParamsVO {

		public double ne_lat;
		public double ne_lng;
		public double sw_lat;
		public double sw_lng;
		public Integer zoom;

		/**
		 * null for all categories.
		 */
		public Integer categoryId;

		/**
		 * The date range label chosen in the filter, null for no limit.
		 */
		public String startDate;

		/**
		 * The start date sent to the server as yyyy-MM-dd, null for no limit.
		 */
		public String startDateFormatted;

		/**
		 * The startDate label is not checked; only the formatted date counts as a filter.
		 */
		public boolean isFilterApplied() {
			return categoryId != null || startDateFormatted != null;
		}
	}
}
