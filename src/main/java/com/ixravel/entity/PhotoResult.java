/*
 * Holds one parsed result: a list of Bookpage entries, a Bookaudio and a Wxshare, each with a
 * plain getter and setter.
 */
package com.ixravel.entity;

import java.util.List;

public class PhotoResult {

	private List<Bookpage> bookpage;
	private Bookaudio bookaudio;
	private Wxshare wxshare;

	public Bookaudio getBookaudio() {
		return bookaudio;
	}

	public void setBookaudio(Bookaudio bookaudio) {
		this.bookaudio = bookaudio;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it also change this object.
	 */
	public List<Bookpage> getBookpage() {
		return bookpage;
	}

	public void setBookpage(List<Bookpage> bookpage) {
		this.bookpage = bookpage;
	}

	public Wxshare getWxshare() {
		return wxshare;
	}

	public void setWxshare(Wxshare wxshare) {
		this.wxshare = wxshare;
	}

}
