/*
 * Checks a server for a newer build of the installed app and then, by the Builder's flags, shows a
 * toast hint, asks in a dialog or downloads at once, and can finally start the system installer.
 * check runs the request and the Gson parse on an AsyncTask, so the listener hears onStartCheck at
 * once and onFinishCheck later on the main thread. isNewer gates offer, offer leads to download or
 * onCancelUpdate, and download subclasses DownLoaderTask through its file constructor with its own
 * done. check sets the listener field that every later callback reads, so it must run first.
 */
package com.ixdevia.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdevia.update.listener.OnUpdateListener;
import com.ixdevia.update.pojo.UpdateInfo;
import com.ixravel.util.DownLoaderTask;
import com.ixravel.util.HandSetInfoUtil;
import com.ixravel.util.Tools;

import java.io.File;
import java.util.HashMap;

/**
 * Fetches the version answer at checkUrl and, when its versionCode is above the installed one,
 * offers the update: downloads the apk with progress and, with isAutoInstall, installs it.
 */
public class UpdateHelper {
	private final Context context;
	private final String checkUrl;
	/**
	 * Copied from the Builder once, so a built helper cannot change its behaviour.
	 */
	private final boolean isAutoInstall, isHintNewVersion, isAutoUpdate;
	private OnUpdateListener listener;

	private UpdateHelper(Builder builder) {
		context = builder.context;
		checkUrl = builder.checkUrl;
		isAutoInstall = builder.isAutoInstall;
		isHintNewVersion = builder.isHintNewVersion;
		isAutoUpdate = builder.isAutoUpdate;
	}

	public void check(OnUpdateListener listener) {
		this.listener = listener;
		listener.onStartCheck();
		// Fetch and parse run off the main thread; onPostExecute brings the result back to it.
		new AsyncTask<Void, Void, UpdateInfo>() {
			@Override
			protected UpdateInfo doInBackground(Void... params) {
				try {
					// An empty map leaves checkUrl unchanged, and getRequestJSON gives null for a
					// non-200 answer, which Gson turns into a null info.
					String json = new Tools(context).getRequestJSON(checkUrl,
							new HashMap<String, String>());
					return new Gson().fromJson(json, UpdateInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(UpdateInfo info) {
				// A failed check also ends up here, because doInBackground catches the error and
				// returns null, so onFinishCheck hears about it with null.
				UpdateHelper.this.listener.onFinishCheck(info);
				if (isNewer(info)) {
					offer(info);
				}
			}
		}.execute();
	}

	private boolean isNewer(UpdateInfo info) {
		PackageInfo installed = HandSetInfoUtil.getPackageInfo(context);
		// versionCode arrives as text and is parsed before comparing, e.g. "12" against an
		// installed 11 offers the update and "11" does not; text that is not a number throws here
		// on the main thread.
		return info != null && installed != null
				&& Integer.parseInt(info.getVersionCode()) > installed.versionCode;
	}

	private void offer(final UpdateInfo info) {
		if (isHintNewVersion) {
			Toast.makeText(context, "发现新版本 " + info.getVersionName(),
					Toast.LENGTH_SHORT).show();
		}
		// This is the Builder flag, not UpdateInfo.isAutoUpdate; with it the download starts
		// without a dialog.
		if (isAutoUpdate) {
			download(info);
			return;
		}
		// The dialog cannot be cancelled by back or by a tap outside, so one of the two buttons
		// always decides.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.getVersionName())
				.setMessage(info.getUpdateTips())
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(info);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands over the server's forced-update flag so the listener can decide
						// what a refusal means.
						listener.onCancelUpdate(info.isAutoUpdate());
					}
				}).show();
	}

	private void download(UpdateInfo info) {
		listener.onStartDownload();
		// The same file name is used every time, so each download writes over the last one.
		File apk = new File(context.getExternalCacheDir(), "update.apk");
		new DownLoaderTask(info.getApkUrl(), apk, context, "正在下载 "
				+ info.getVersionName()) {
			@Override
			protected void onProgressUpdate(Integer... values) {
				// super moves the progress dialog, and the listener then gets the same percent.
				super.onProgressUpdate(values);
				listener.onDownloading(values[0]);
			}

			@Override
			protected void done(File apk) {
				// Reached only after a download that succeeded, because DownLoaderTask calls done
				// only then.
				listener.onFinshDownload();
				if (isAutoInstall) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk),
							"application/vnd.android.package-archive");
					// NEW_TASK lets the install screen start from a context that is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}.execute();
	}

	/**
	 * Defaults install after download and hint with a toast, but ask before downloading; checkUrl
	 * has no default and must be set.
	 */
	public static class Builder {
		private final Context context;
		private String checkUrl;
		private boolean isAutoInstall = true, isHintNewVersion = true,
				isAutoUpdate = false;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String checkUrl) {
			this.checkUrl = checkUrl;
			return this;
		}

		public Builder isAutoInstall(boolean isAutoInstall) {
			this.isAutoInstall = isAutoInstall;
			return this;
		}

		public Builder isHintNewVersion(boolean isHintNewVersion) {
			this.isHintNewVersion = isHintNewVersion;
			return this;
		}

		public Builder isAutoUpdate(boolean isAutoUpdate) {
			this.isAutoUpdate = isAutoUpdate;
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}
}
