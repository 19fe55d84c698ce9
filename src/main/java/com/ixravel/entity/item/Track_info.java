/*
 * Mutable holder for one track: four float edge values, an int id, two float values named
 * track_austart and track_auend, and a genre string. Each field has a plain getter and setter with
 * no checks.
 */
package com.ixravel.entity.item;

public class Track_info {
	/**
	 * The four edge fields are independent floats. Nothing here keeps left at or below right, or
	 * top at or below bottom.
	 */
	private float track_left;
	private float track_top;
	private float track_right;
	private float track_bottom;
	private int track_id;
	/**
	 * track_auend and track_austart are set separately, and nothing orders one against the other.
	 */
	private float track_auend;

	private float track_austart;
	private String track_genre;

	public float getTrack_left() {
		return track_left;
	}

	public void setTrack_left(float track_left) {
		this.track_left = track_left;
	}

	public float getTrack_top() {
		return track_top;
	}

	public void setTrack_top(float track_top) {
		this.track_top = track_top;
	}

	public float getTrack_right() {
		return track_right;
	}

	public void setTrack_right(float track_right) {
		this.track_right = track_right;
	}

	public float getTrack_bottom() {
		return track_bottom;
	}

	public void setTrack_bottom(float track_bottom) {
		this.track_bottom = track_bottom;
	}

	public int getTrack_id() {
		return track_id;
	}

	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}

	public float getTrack_auend() {
		return track_auend;
	}

	public void setTrack_auend(float track_auend) {
		this.track_auend = track_auend;
	}

	public float getTrack_austart() {
		return track_austart;
	}

	public void setTrack_austart(float track_austart) {
		this.track_austart = track_austart;
	}

	public String getTrack_genre() {
		return track_genre;
	}

	public void setTrack_genre(String track_genre) {
		this.track_genre = track_genre;
	}
}
