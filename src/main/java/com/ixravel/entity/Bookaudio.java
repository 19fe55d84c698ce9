/*
 * Holds a book's audio listing: its item name, a subtitle and its Bookitem entries, read-only.
 */
package com.ixravel.entity;

import com.ixravel.entity.item.Bookitem;

import java.util.List;

public class Bookaudio {
	private String itemname;
	private String subtitle;
	private List<Bookitem> bookitem;

	public String getItemname() {
		return itemname;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public List<Bookitem> getBookitem() {
		return bookitem;
	}
}
