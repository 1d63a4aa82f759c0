/*
 * Styles the RadioButton children once, after inflation, with state-list backgrounds and text
 * colours built in code. Children added later keep their default look.
 */
package com.velvorix.eshow.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvorix.eshow.R;

/**
 * RadioGroup drawn as a row of joined segments; the checked one is filled.
 */
public class SegmentedGroup extends RadioGroup {

	private int tintColor;
	private float radius;
	private int stroke;

	public SegmentedGroup(Context context) {
		this(context, null);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		tintColor = getResources().getColor(R.color.colorBar);
		radius = 5 * getResources().getDisplayMetrics().density;
		stroke = getResources().getDimensionPixelSize(R.dimen.onedip);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (!(getChildAt(i) instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) getChildAt(i);
			// Only the first and last child get rounded outer corners. The radii array runs in
			// GradientDrawable's order: top-left, top-right, bottom-right, bottom-left, with two
			// values each.
			float left = i == 0 ? radius : 0;
			float right = i == count - 1 ? radius : 0;
			float[] radii = { left, left, right, right, right, right, left, left };
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, segment(radii, tintColor));
			// The empty state set is added last because a StateListDrawable uses the first entry
			// that matches; if it came first, it would match checked buttons too.
			background.addState(new int[] {}, segment(radii, Color.WHITE));
			button.setBackgroundDrawable(background);
			// Removes the radio circle so only the segment shows. Checked text turns white on the
			// filled segment, and unchecked text takes the tint colour.
			button.setButtonDrawable(null);
			button.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { Color.WHITE, tintColor }));
		}
	}

	private GradientDrawable segment(float[] radii, int fill) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radii);
		drawable.setColor(fill);
		drawable.setStroke(stroke, tintColor);
		return drawable;
	}
}
