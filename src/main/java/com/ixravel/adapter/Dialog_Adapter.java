/*
 * Backs a ListView with an array of HTML strings, one TextView row each, and paints a light blue
 * background behind the row whose index was last set.
 */
package com.ixravel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.R;

/**
 * Rows of HTML text; the row chosen by setSeclection is highlighted.
 */
public class Dialog_Adapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final String[] rows;
	/**
	 * -1 highlights nothing; setSeclection does not notify the list, so rows repaint only when
	 * they are bound again.
	 */
	private int clickTemp = -1;

	public Dialog_Adapter(Context context, String[] rows) {
		mInflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	@Override
	public Object getItem(int position) {
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : mInflater
				.inflate(R.layout.list_item, parent, false));
		row.setText(Html.fromHtml(rows[position]));
		// Transparent is set explicitly because a recycled row may still carry the highlight.
		row.setBackgroundColor(position == clickTemp ? 0xFFBBDEFB : 0x00000000);
		return row;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}
}
