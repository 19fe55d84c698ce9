/*
 * Maps each Name to its text for Dialog_Adapter's rows; the texts are taken once at construction,
 * while getItem reads the list live.
 */
package com.ixravel.adapter;

import android.content.Context;

import com.ixravel.entity.Name;

import java.util.List;

/**
 * Section names; getItem gives the Name of a row.
 */
public class GroupAdapter extends Dialog_Adapter {
	private final List<Name> names;

	public GroupAdapter(Context context, List<Name> names) {
		super(context, texts(names));
		this.names = names;
	}

	/**
	 * Static because it has to run before super, which needs the finished array.
	 */
	private static String[] texts(List<Name> names) {
		String[] texts = new String[names.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = names.get(i).getName();
		}
		return texts;
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}
}
