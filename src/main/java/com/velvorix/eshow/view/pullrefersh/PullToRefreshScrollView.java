package com.velvorix.eshow.view.pullrefersh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the layout's child goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	private boolean hasBanner;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** With a banner inside, sideways drags are left to the content instead of scrolling. */
	public void setHasBanner(boolean hasBanner) {
		this.hasBanner = hasBanner;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs) {
			private float downX, downY;

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
					downX = ev.getX();
					downY = ev.getY();
				} else if (hasBanner && ev.getActionMasked() == MotionEvent.ACTION_MOVE
						&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
					return false;
				}
				return super.onInterceptTouchEvent(ev);
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scroll = getRefreshableView();
		View child = scroll.getChildAt(0);
		return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
	}
}
