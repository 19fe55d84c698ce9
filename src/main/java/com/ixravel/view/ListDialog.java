/*
 * Dialog that shows a title, a list of strings and two text buttons. Constructors only store the
 * title and listeners, because the views exist only after onCreate inflates p_dialog_list and
 * applies what was stored. The setters write straight to those views, so they work only after the
 * dialog has been created.
 */
package com.ixravel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.R;
import com.ixravel.adapter.Dialog_Adapter;

public class ListDialog extends Dialog {
	TextView dialogerr;
	AdapterView.OnItemClickListener xl;
	TextView txt_title, rightBtn, leftBtn;
	ListView xlist;
	String title = "", text = "";
	View.OnClickListener l, left;
	Context context;

	public ListDialog(Context context) {
		// Delegates to the theme constructor, which sets no other fields.
		this(context, R.style.MyDialogStyle);
	}


	/**
	 * Writes only to the view and leaves the stored title field unchanged.
	 */
	public void setTitle(String text) {
		txt_title.setText(text);
	}

	/**
	 * Each string becomes one row through Dialog_Adapter, built with the context field, which only
	 * the constructors taking a title set.
	 */
	public void setList(String[] title) {
		Dialog_Adapter dialog_Adapter = new Dialog_Adapter(context,
				title);
		xlist.setAdapter(dialog_Adapter);
	}

	public void setRightListener(View.OnClickListener l) {
		rightBtn.setOnClickListener(l);
	}

	public void setRightText(CharSequence text) {
		rightBtn.setText(text);
	}

	public void setLeftText(CharSequence text) {
		leftBtn.setText(text);
	}

	public void setLeftListener(View.OnClickListener left) {
		leftBtn.setOnClickListener(left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_dialog_list);
		txt_title = (TextView) findViewById(R.id.dialogTitle);
		dialogerr = (TextView) findViewById(R.id.dialogerr);
		dialogerr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		xlist = (ListView) findViewById(R.id.xlist);
		// A null or empty stored title keeps the layout's own title text.
		if (!TextUtils.isEmpty(title))
			txt_title.setText(title);
		leftBtn = (TextView) findViewById(R.id.dialogLeftBtn);
		rightBtn = (TextView) findViewById(R.id.dialogMiddleBtn);

		// With no left listener, the left button is blanked and only dismisses the dialog.
		if (left == null) {
			leftBtn.setText("");
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else
			leftBtn.setOnClickListener(left);

		// xl and l may be null, which leaves list taps or the right button with no action.
		xlist.setOnItemClickListener(xl);
		rightBtn.setOnClickListener(l);
		// Lets back and taps outside the dialog close it.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	public ListDialog(Context context, String title, String text,
			AdapterView.OnItemClickListener xl) {
		this(context);
		this.context = context;
		this.title = title;
		this.text = text;
		this.l = l;
		this.xl = xl;
	}

	public ListDialog(Context context,
			String title, String text, View.OnClickListener l, View.OnClickListener left,
			AdapterView.OnItemClickListener xl ) {
		this(context);
		this.context = context;
		this.title = title;
		this.text = text;
		this.l = l;
		this.left = left;
		this.xl = xl;
	}

	/**
	 * The theme argument is ignored; MyDialogStyle is always used.
	 */
	public ListDialog(Context context, int theme) {
		super(context, R.style.MyDialogStyle);

	}

}
