/*
 * Serializable record of one book, parsed from the catalog JSON and passed to the reader screens
 * in an Intent bundle. Each field has a plain getter and setter.
 */
package com.ixravel.moble;

import java.io.Serializable;

public class Books implements Serializable {
	private String bookname;
	/**
	 * Names the local download folder under Configs.mPath.
	 */
	private String bookid;
	/**
	 * A known host prefix in this URL is rewritten before downloading.
	 */
	private String downloadurl;
	private String readcount;
	private String icon;
	private String path;
	private String itemname;
	private String subtitle;
	/**
	 * Chooses MainActivity when true, MdiaActivity when false.
	 */
	private boolean clickread;
	private boolean updateflag;

	public String getSubtitle() {
		return subtitle;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public boolean isUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(boolean updateflag) {
		this.updateflag = updateflag;
	}

	public boolean isClickread() {
		return clickread;
	}

	public void setClickread(boolean clickread) {
		this.clickread = clickread;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getReadcount() {
		return readcount;
	}

	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
}
