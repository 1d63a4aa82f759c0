/*
 * Passes each onOverScrolled call that ScrollView makes as its scroll position moves straight on
 * to an optional listener.
 */
package com.velvorix.eshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll step (touch, fling or smooth scroll) to its listener.
 */
public class KaKaScrollView extends ScrollView {

	private OnOverScrollListener listener;

	public KaKaScrollView(Context context) {
		super(context);
	}

	public KaKaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnOverScrollListener(OnOverScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * super runs first, so the new scroll position is applied before the listener is told. The
	 * clamped flags are true when an edge was reached.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (listener != null) {
			listener.overScroll(scrollX, scrollY, clampedX, clampedY);
		}
	}

	public interface OnOverScrollListener {
		void overScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
	}
}
