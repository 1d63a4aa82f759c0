// Stand-in for the UMeng analytics SDK: no statistics service here, the calls are no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void setCatchUncaughtExceptions(boolean catchThem) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
