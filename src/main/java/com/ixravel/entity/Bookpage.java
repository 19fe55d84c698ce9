package com.ixravel.entity;

import com.ixravel.entity.item.Track_info;

import java.util.List;

/**
 * One page of book.json: its image file under bookshow/ and its regions.
 */
public class Bookpage {
	private String page_name;
	private String page_url;
	private List<Track_info> track_info;

	public String getPage_name() {
		return page_name;
	}

	public String getPage_url() {
		return page_url;
	}

	public List<Track_info> getTrack_info() {
		return track_info;
	}
}
