package com.landavo.android.v2.model.entities;

/**
 * A currency from assets/currency.json, e.g. {"code":"THB"}; spinners show its code.
 */
public class Currency {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		// Adapters show toString, so a spinner row reads e.g. "THB".
		return code;
	}
}
