/*
 * Offers one shared instance that decodes a stream into a Bitmap, which is null when the data
 * cannot be decoded.
 */
package com.ixravel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class FormatTools {
	private static final FormatTools tools = new FormatTools();

	public static FormatTools getInstance() {
		return tools;
	}

	public Bitmap InputStream2Bitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
}
