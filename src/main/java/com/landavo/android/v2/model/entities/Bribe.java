package com.landavo.android.v2.model.entities;

import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One reported bribe. Field names are those of the server's JSON, so Gson maps them as they are.
 * distance and address live on the device only and are never read from or written to JSON.
 */
public class Bribe {

	private String code;
	/**
	 * The category id as a string, e.g. "3"; the category managers parse it back to an int.
	 */
	private String category;
	/**
	 * postBribe sends this field, not category, as the form's category value.
	 */
	private String category_id;
	private String comment;
	/**
	 * Whole amounts only; getSumFormatted adds the grouping separators.
	 */
	private int sum;
	private String currency;
	/**
	 * The place's name or address as the server stores it.
	 */
	private String location;
	private double latitude;
	private double longitude;
	/**
	 * There is no setter, so only Gson fills this from the server's answer.
	 */
	private int comment_count;
	/**
	 * ISO date-time, e.g. "2026-11-30T14:05:00".
	 */
	private String created;
	/**
	 * There is no setter, so only Gson fills this from the server's answer.
	 */
	private String relative_time;

	/**
	 * Metres from some point, computed on the device.
	 */
	private transient float distance;

	/**
	 * The geocoded address the bribe is reported at, used when it is posted.
	 */
	private transient GoogleGeocodingResponse.Result address;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getComment_count() {
		return comment_count;
	}

	public String getRelative_time() {
		return relative_time;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public GoogleGeocodingResponse.Result getAddress() {
		return address;
	}

	public void setAddress(GoogleGeocodingResponse.Result address) {
		this.address = address;
	}

	/**
	 * The sum with grouping separators, e.g. 12500 gives "12,500".
	 */
	public String getSumFormatted() {
		// The grouping separator follows the device's default locale.
		return NumberFormat.getIntegerInstance().format(sum);
	}

	/**
	 * The date part of created in the default locale's medium form, e.g. "Nov 30, 2026"; the raw
	 * string when it can't be parsed.
	 */
	public String getCreatedFormatted() {
		try {
			// Only the leading yyyy-MM-dd is read; parsing stops there, so "2026-11-30T14:05:00"
			// gives Nov 30. Parsing and formatting both use the default time zone, so the day
			// shown is the day written.
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(created);
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
		} catch (ParseException e) {
			return created;
		}
	}

	/**
	 * Metres under 1 km, else km with one decimal: 999 m gives "999 m", 1234 m gives "1.2 km".
	 */
	public String getDistanceFormatted() {
		// Rounding comes first, so 999.6 m becomes 1000 and shows as "1.0 km".
		int distInt = Math.round(distance);
		if (distInt < 1000) {
			return distInt + " m";
		}
		// String.format uses the default locale, so the decimal separator can be a comma, e.g.
		// "1,2 km".
		return String.format("%.1f km", (float) distInt / (float) 1000);
	}
}
