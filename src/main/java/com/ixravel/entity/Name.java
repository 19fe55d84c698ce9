/*
 * Pairs an id with a display name, both fixed at construction.
 */
package com.ixravel.entity;

public class Name {
	private String id;
	private String name;

	public Name(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
