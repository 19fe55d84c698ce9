/*
 * Opens a named file from the app's assets; the caller must close the returned stream.
 */
package com.ixravel.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class Util {

	public static InputStream getAssetsFile(String fileName, Context context)
			throws IOException {
		return context.getAssets().open(fileName);
	}
}
