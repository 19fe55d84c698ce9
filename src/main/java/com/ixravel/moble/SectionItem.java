/*
 * Wraps the list of Books that one entry of a section holds.
 */
package com.ixravel.moble;

import java.util.List;

public class SectionItem {
	private List<Books> item;

	public List<Books> getItem() {
		return item;
	}
}
