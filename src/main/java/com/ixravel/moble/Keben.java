/*
 * Top-level object Gson builds from the book-list response. The catalog screen reads only
 * sections, while wxshare and recommend stay untyped Objects.
 */
package com.ixravel.moble;

import java.util.List;

public class Keben {

	/**
	 * Gson leaves this null when the JSON lacks it, and iterating it then throws.
	 */
	private List<SectionsList> sections;
	private Object wxshare;
	private Object recommend;

	public List<SectionsList> getSections() {
		return sections;
	}

	public void setSections(List<SectionsList> sections) {
		this.sections = sections;
	}

	public Object getWxshare() {
		return wxshare;
	}

	public void setWxshare(Object wxshare) {
		this.wxshare = wxshare;
	}

	public Object getRecommend() {
		return recommend;
	}

	public void setRecommend(Object recommend) {
		this.recommend = recommend;
	}

}
