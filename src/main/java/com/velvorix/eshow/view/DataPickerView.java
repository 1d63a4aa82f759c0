/*
 * Builds its interface in code: a dimmed FrameLayout filling the parent, with a white bottom panel
 * holding a cancel/confirm row above year, month and day NumberPickers. addView loads a date into
 * the wheels and attaches the overlay. Changes of year or month cap the day wheel at that month's
 * length. Each button or backdrop tap passes the wheels' values to the one listener. The same
 * overlay object is reused for every show.
 */
package com.velvorix.eshow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Date picker laid over a screen: year, month and day wheels with cancel and confirm. The
 * listener gets the date as "yyyy", "MM", "dd" with isDown true on confirm, and isDown false on
 * cancel or a tap beside the panel.
 */
public class DataPickerView {

	public interface OnSeletOverListener {
		void seletOver(String year, String month, String day, boolean isDown);
	}

	private FrameLayout view;
	private NumberPicker yearPicker, monthPicker, dayPicker;
	private OnSeletOverListener listener;

	public DataPickerView(Context context) {
		view = new FrameLayout(context);
		view.setBackgroundColor(0x80000000);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seletOver(false);
			}
		});
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// Clickable so that taps on the panel's empty areas are consumed here and do not fall
		// through to the backdrop's cancel listener.
		panel.setClickable(true);
		LinearLayout buttons = new LinearLayout(context);
		// -2 is WRAP_CONTENT height; zero width with weight 1 splits the row evenly between the
		// two buttons.
		buttons.addView(createButton(context, "取消", false), new LinearLayout.LayoutParams(0, -2, 1));
		buttons.addView(createButton(context, "确定", true), new LinearLayout.LayoutParams(0, -2, 1));
		panel.addView(buttons);
		LinearLayout wheels = new LinearLayout(context);
		// The year wheel holds the current year and the 30 years before it.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		yearPicker = createPicker(context, wheels, thisYear - 30, thisYear);
		monthPicker = createPicker(context, wheels, 1, 12);
		dayPicker = createPicker(context, wheels, 1, 31);
		panel.addView(wheels);
		view.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		NumberPicker.OnValueChangeListener dayLimit = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearPicker.setOnValueChangedListener(dayLimit);
		monthPicker.setOnValueChangedListener(dayLimit);
	}

	private TextView createButton(Context context, String text, final boolean isDown) {
		TextView button = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setGravity(Gravity.CENTER);
		button.setText(text);
		button.setTextSize(16);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seletOver(isDown);
			}
		});
		return button;
	}

	private NumberPicker createPicker(Context context, LinearLayout wheels, int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Keeps focus off the wheel's inner text field, so values are chosen by scrolling rather
		// than typed.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheels.addView(picker, new LinearLayout.LayoutParams(0, -2, 1));
		return picker;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the set year, the month and day 1 define
		// the date. The wheel's month is 1-based and Calendar's is 0-based, hence the minus one. A
		// leap-year February gives 29 and April gives 30.
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private void seletOver(boolean isDown) {
		if (listener != null) {
			// Month and day are zero-padded, so 3 and 5 become "03" and "05". With no listener
			// set, the tap does nothing.
			listener.seletOver(String.valueOf(yearPicker.getValue()), String.format("%02d", monthPicker.getValue()),
					String.format("%02d", dayPicker.getValue()), isDown);
		}
	}

	public void setOnSeletOverListener(OnSeletOverListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the picker over parent, set to date, or to today when date is null. Callers keep the
	 * picked month (1 to 12) in Calendar.MONTH as it is, so it is read back that way.
	 */
	public void addView(ViewGroup parent, Calendar date) {
		int year, month, day;
		if (date == null) {
			Calendar today = Calendar.getInstance();
			year = today.get(Calendar.YEAR);
			month = today.get(Calendar.MONTH) + 1;
			day = today.get(Calendar.DAY_OF_MONTH);
		} else {
			year = date.get(Calendar.YEAR);
			month = date.get(Calendar.MONTH);
			day = date.get(Calendar.DAY_OF_MONTH);
			// A month of 12 written into Calendar.MONTH rolls over to January (0) of the next
			// year. So 0 is mapped back to 12 of the year before, and months 1 to 11 read back
			// unchanged.
			if (month == 0) {
				month = 12;
				year--;
			}
		}
		yearPicker.setValue(Math.max(yearPicker.getMinValue(), Math.min(year, yearPicker.getMaxValue())));
		monthPicker.setValue(month);
		// The day limit is set before the day value, so a day of 31 shown for a 30-day month is
		// lowered to 30.
		updateDays();
		dayPicker.setValue(Math.min(day, dayPicker.getMaxValue()));
		// A view can have only one parent, so the overlay is detached from any earlier parent
		// before it is added. -1 makes it fill the new parent.
		removeView();
		parent.addView(view, new ViewGroup.LayoutParams(-1, -1));
	}

	/** Takes the picker off the screen it was shown over. */
	public void removeView() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
