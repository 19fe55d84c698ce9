package com.ixdevia.update.pojo;

/**
 * The version answer of the update server, filled by Gson by field name.
 */
public class UpdateInfo {
	private String versionCode;
	private String versionName;
	private String apkUrl;
	private String updateTips;
	// A forced update: the app closes when it is cancelled.
	private boolean isAutoUpdate;

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getUpdateTips() {
		return updateTips;
	}

	public boolean isAutoUpdate() {
		return isAutoUpdate;
	}
}
