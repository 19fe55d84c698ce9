/*
 * Holds a single document link string with a getter and setter.
 */
package com.ixravel.entity;

public class Wxshare {

	private String doclink;

	public String getDoclink() {
		return doclink;
	}

	public void setDoclink(String doclink) {
		this.doclink = doclink;
	}

}
