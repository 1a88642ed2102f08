package com.landavo.android.v2.model.entities;

/**
 * A bribe category as the server lists it; spinners show its name.
 */
public class Category {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Adapters show each item's toString, so this is the text of a spinner row.
		return name;
	}
}
