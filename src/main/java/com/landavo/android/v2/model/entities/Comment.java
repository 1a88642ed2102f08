package com.landavo.android.v2.model.entities;

/**
 * One comment on a bribe.
 */
public class Comment {

	/**
	 * There is no setter; Gson fills this from the list answer's objects.
	 */
	private String comment;

	public String getComment() {
		return comment;
	}
}
