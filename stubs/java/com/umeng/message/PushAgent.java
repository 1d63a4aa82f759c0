// Stand-in for the UMeng push SDK: takes its settings; no push service here.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void enable() {
	}

	public void setNotificaitonOnForeground(boolean show) {
	}

	public void setPushIntentServiceClass(Class<?> cls) {
	}
}
