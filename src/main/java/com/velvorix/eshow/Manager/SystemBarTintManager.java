package com.velvorix.eshow.Manager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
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
			statusBarView = addBarView(Gravity.TOP);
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
			navigationBarView = addBarView(Gravity.BOTTOM);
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

	/** The bar view is as tall as the window's inset at that edge: no bar on screen, nothing tinted. */
	private View addBarView(final int gravity) {
		final View view = new View(activity);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		params.gravity = gravity;
		view.setLayoutParams(params);
		view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				params.height = gravity == Gravity.TOP ? insets.getSystemWindowInsetTop() : insets.getSystemWindowInsetBottom();
				v.setLayoutParams(params);
				return insets;
			}
		});
		((ViewGroup) activity.getWindow().getDecorView()).addView(view);
		return view;
	}
}
