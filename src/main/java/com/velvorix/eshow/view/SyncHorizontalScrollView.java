package com.velvorix.eshow.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * HorizontalScrollView of navigation tabs that shows the left arrow while tabs are hidden to the
 * left and the right arrow while tabs are hidden to the right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** navView is the bar holding this view and the two arrows. */
	public void setSomeParam(View navView, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		showAndHideArrow();
	}

	private void showAndHideArrow() {
		if (leftImage == null) {
			return;
		}
		View child = getChildAt(0);
		int range = child == null ? 0 : child.getWidth() - getWidth();
		int x = getScrollX();
		leftImage.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(x < range ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showAndHideArrow();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}
}
