package com.velvorix.eshow.view.sildmenulib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Side menu layout. Its first child is the menu, lying behind on the left; its second child is
 * the content, which slides right to show the menu, leaving the behind offset of content in view.
 * A tap on the shown part of the content clicks this view.
 */
public class SlidingMenu extends ViewGroup {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private View menu;
	private View content;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int marginWidth;
	private int touchSlop;
	private boolean menuShowing;
	private boolean dragging;
	private boolean canDrag;
	private float downX, downY;
	private int downOffset;
	private ValueAnimator animator;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		content = getChildAt(1);
		menu.setVisibility(INVISIBLE);
	}

	public View getContent() {
		return content;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		slideTo(menuWidth());
	}

	public void showContent() {
		menuShowing = false;
		slideTo(0);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private int offset() {
		return (int) content.getTranslationX();
	}

	private void setOffset(int x) {
		content.setTranslationX(x);
		menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private void slideTo(int x) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset(), x);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
		if (menuShowing && (animator == null || !animator.isRunning())) {
			setOffset(menuWidth());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && offset() > 0) {
			shadowDrawable.setBounds(offset() - shadowWidth, 0, offset(), getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset();
			dragging = false;
			canDrag = menuShowing ? downX >= offset() : touchModeAbove == TOUCHMODE_MARGIN && downX < marginWidth;
			return menuShowing && canDrag;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			return dragging;
		}
		return false;
	}

	private void startDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (canDrag && !dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			downX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return canDrag;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			if (dragging) {
				setOffset(Math.max(0, Math.min(menuWidth(), downOffset + (int) (ev.getX() - downX))));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (offset() > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing) {
				performClick();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slideTo(menuShowing ? menuWidth() : 0);
			}
			dragging = false;
			return true;
		}
		return false;
	}
}
