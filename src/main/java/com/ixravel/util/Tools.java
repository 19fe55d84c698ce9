/*
 * Collects the app's helpers for string preferences, time stamps, sharing, connectivity and HTTP.
 * Most are static; the two request methods are instance methods, though neither reads context.
 * Both requests finish in read, which gives null for a non-200 status and otherwise returns the
 * whole body decoded as UTF-8. copy moves the bytes for read, for the upload and for
 * ZipExtractorTask.
 */
package com.ixravel.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Tools {
	/**
	 * getNowDate writes and getNowDate_time parses this pattern, so stored stamps must use it;
	 * each call builds its own formatter.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	Context context;

	public Tools(Context context) {
		this.context = context;
	}

	public static String readPre(Context context, String file, String key,
			String value) {
		// value is returned when key is absent from the private preference file named file.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE)
				.getString(key, value);
	}

	public static void writePre(Context context, String file, String key,
			String value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String getNowDate() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * Whole hours from date (as getNowDate writes it) until now; 0 when it cannot be read.
	 */
	public static long getNowDate_time(String date) {
		try {
			long then = new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
			// Integer division truncates, e.g. 3.9 hours gives 3, and a stamp more than an hour in
			// the future gives a negative count.
			return (System.currentTimeMillis() - then) / (60 * 60 * 1000);
		} catch (ParseException e) {
			// Text outside the pattern, e.g. "not a date", gives 0, which looks the same as a
			// stamp less than an hour old.
			return 0;
		}
	}

	/**
	 * Opens the share chooser for a text, with the image at imgPath when there is one.
	 */
	public static void shareMsg(String activityTitle, String msgTitle,
			String msgText, String imgPath, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With no path, or a path that is not a regular file, only the text is shared.
		File f = imgPath == null ? null : new File(imgPath);
		if (f != null && f.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	public static boolean isAvaliable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * GET of url with params added to its query; the body as text, or null for an answer other
	 * than 200.
	 */
	public String getRequestJSON(String url, Map<String, String> params)
			throws Exception {
		StringBuilder query = new StringBuilder(url);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The first parameter opens the query with ? unless url already has one, and later
			// ones join with &, e.g. url "a/b?x=1" with k mapped to "v w" yields "a/b?x=1&k=v+w".
			query.append(query.indexOf("?") < 0 ? '?' : '&')
					.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return read((HttpURLConnection) new URL(query.toString()).openConnection());
	}

	/**
	 * multipart/form-data POST of params and file; the body as text, or null for an answer other
	 * than 200.
	 */
	public String postRequestJSON(String url, Map<String, String> params,
			File file) throws Exception {
		// The part delimiter is the current time in ms after four dashes; each part starts with
		// two more dashes, and the body ends with the delimiter followed by --.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ boundary);
		OutputStream out = conn.getOutputStream();
		StringBuilder head = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
					.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
		}
		head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
				.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		// The field parts and the file part's header go out as one UTF-8 block, followed by the
		// raw file bytes.
		out.write(head.toString().getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		copy(in, out);
		in.close();
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// Closing the output ends the request body; read then waits for the answer.
		out.close();
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// A status other than 200 returns null without reading any body.
		if (conn.getResponseCode() != 200) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		return body.toString("UTF-8");
	}

	/**
	 * Package-private so ZipExtractorTask can use it; it copies 8 KB at a time until end of stream
	 * and closes neither stream.
	 */
	static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
