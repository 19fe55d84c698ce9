/*
 * Walks the zip's entries in order on a background thread and maps each entry name to a path under
 * outDir. The dialog shows the share of entries handled so far, not of bytes.
 */
package com.ixravel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips the file at in into outDir, folders included, with a progress dialog. Existing files are
 * overwritten only when replaceAll is true.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Integer> {
	private final File input;
	private final File outDir;
	private final boolean replaceAll;
	private final ProgressDialog dialog;

	public ZipExtractorTask(String in, String out, Context context,
			boolean replaceAll) {
		input = new File(in);
		outDir = new File(out);
		this.replaceAll = replaceAll;
		dialog = new ProgressDialog(context);
		dialog.setTitle("解压中…");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	/**
	 * Returns the number of files written.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		int count = 0, done = 0;
		try {
			ZipFile zip = new ZipFile(input);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (replaceAll || !file.exists()) {
					// Parent folders are made first, since the file's folder entry may come later
					// or not be in the zip at all.
					file.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					FileOutputStream out = new FileOutputStream(file);
					Tools.copy(in, out);
					out.close();
					in.close();
					count++;
				}
				// E.g. the third of four entries publishes 3 * 100 / 4 = 75.
				publishProgress(++done * 100 / zip.size());
			}
			zip.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer count) {
		// The count is not shown; only the dialog is closed.
		dialog.dismiss();
	}
}
