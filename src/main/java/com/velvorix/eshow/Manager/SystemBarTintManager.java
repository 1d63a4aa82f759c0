package com.velvorix.eshow.Manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the system bars of a window with translucent bars by laying a view of the bar's height
 * under each bar.
 */
public class SystemBarTintManager {
	private Activity activity;
	private View statusBarView;
	private View navigationBarView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled && statusBarView == null) {
			statusBarView = addBarView("status_bar_height", Gravity.TOP);
		}
		if (statusBarView != null) {
			statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/** Only a translucent navigation bar is tinted; otherwise the window draws it. */
	public void setNavigationBarTintEnabled(boolean enabled) {
		int flags = activity.getWindow().getAttributes().flags;
		if (enabled && navigationBarView == null
				&& (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
			navigationBarView = addBarView("navigation_bar_height", Gravity.BOTTOM);
		}
		if (navigationBarView != null) {
			navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setTintResource(int res) {
		if (statusBarView != null) {
			statusBarView.setBackgroundResource(res);
		}
		if (navigationBarView != null) {
			navigationBarView.setBackgroundResource(res);
		}
	}

	public void setNavigationBarTintDrawable(Drawable drawable) {
		if (navigationBarView != null) {
			navigationBarView.setBackground(drawable);
		}
	}

	private View addBarView(String heightName, int gravity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier(heightName, "dimen", "android");
		int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
		View view = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		view.setLayoutParams(params);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view);
		return view;
	}
}
