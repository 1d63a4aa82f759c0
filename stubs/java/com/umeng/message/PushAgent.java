// Stand-in for the UMeng push SDK: keeps its settings; no push service here.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private boolean debug;
	private boolean enabled;
	private boolean showOnForeground = true;
	private Class<?> intentServiceClass;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
		this.debug = debug;
	}

	public void enable() {
		enabled = true;
	}

	public void setNotificaitonOnForeground(boolean show) {
		showOnForeground = show;
	}

	public void setPushIntentServiceClass(Class<?> cls) {
		intentServiceClass = cls;
	}
}
