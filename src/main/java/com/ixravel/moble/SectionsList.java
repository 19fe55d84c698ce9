package com.ixravel.moble;

import java.util.List;

/**
 * One section of a group's book list, filled by Gson by field name.
 */
public class SectionsList {
	private String sectionname;
	private List<SectionItem> section;

	public String getSectionname() {
		return sectionname;
	}

	public List<SectionItem> getSection() {
		return section;
	}
}
