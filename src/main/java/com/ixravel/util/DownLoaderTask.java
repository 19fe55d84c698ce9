/*
 * Streams an HTTP resource to a file on a background thread while a horizontal progress dialog,
 * which cannot be cancelled, shows the percent received. The result is handled on the main thread,
 * and done runs only after a whole download. The public constructor names the file after bookid so
 * the default done can pass both to Home. The protected one leaves bookid null and is used with an
 * overridden done, as in UpdateHelper.
 */
package com.ixravel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixravel.Home;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a book's zip into outDir/<bookid>.zip with a progress dialog, then hands it to
 * Home.doZipExtractorWork. A failed download is deleted and not handed on.
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Boolean> {
	private final String url;
	private final File file;
	private final Context context;
	private String bookid;
	private final ProgressDialog dialog;

	public DownLoaderTask(String url, String outDir, Context context,
			String title, String bookid) {
		// this() has to come first, so bookid is set only after the file is named; it stays null
		// when only the protected constructor runs.
		this(url, new File(outDir, bookid + ".zip"), context, title);
		this.bookid = bookid;
	}

	/**
	 * Downloads url into file; done(file) is called when it has arrived whole.
	 */
	protected DownLoaderTask(String url, File file, Context context, String title) {
		this.url = url;
		this.file = file;
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage("下载中…");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 status returns before any file is opened, yet onPostExecute still deletes
			// the path.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len, done = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// getContentLength is -1 when the server sends no length; then no progress is
				// published and the bar stays at 0.
				if (length > 0) {
					// Percent of the known length, e.g. 40960 of 81920 bytes publishes 50.
					publishProgress(done * 100 / length);
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		dialog.dismiss();
		if (!ok) {
			file.delete();
		} else {
			done(file);
		}
	}

	protected void done(File file) {
		// With any other context a finished download is left on disk and nothing more happens.
		if (context instanceof Home) {
			((Home) context).doZipExtractorWork(file.getAbsolutePath(), bookid);
		}
	}
}
