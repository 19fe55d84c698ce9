package com.ixravel.entity.item;

/**
 * One audio item of a book: its track file and the indexes of its pages.
 */
public class Bookitem {
	private String title;
	private String page;
	private String mp3name;
	private int[] pageindex;

	public String getTitle() {
		return title;
	}

	public String getPage() {
		return page;
	}

	public String getMp3name() {
		return mp3name;
	}

	public int[] getPageindex() {
		return pageindex;
	}
}
