package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent, which is not rebuilt here: it records nothing and
 * sends nothing. Only the calls the screens make are present.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
