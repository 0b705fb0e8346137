/*
 * Builds a three-wheel date picker (year, month, day) whose shared Calendar is the single record
 * of the chosen date. The getters read that Calendar, while the setters only move wheels, and
 * onMeasure pushes the Calendar back onto the wheels on each measure pass. changeMonthOrYear
 * updates the Calendar, rebuilds the day wheel for the new month length, then reports the date to
 * the registered OnChangeListener through notifyChange.
 */
package com.cydelin.android.ge.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

public class GGDatePicker extends LinearLayout {
	WheelView dayWheel;

	private OnWheelChangedListener dayListener = new DayChangeListener(this);

	private WheelView monthWheel;

	private OnWheelChangedListener monthListener = new MonthChangeListener(this);

	private OnWheelChangedListener yearListener = new YearChangeListener(this);

	private WheelView yearWheel;

	OnChangeListener changeListener;
	/**
	 * Starts at the current date, so the day wheel's first range is the current month's length and
	 * the year range ends at the current year.
	 */
	Calendar calendar = Calendar.getInstance();

	public GGDatePicker(Context context) {
		super(context);
		setupWheels(context);
	}

	public GGDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWheels(context);
	}

	/**
	 * Each wheel gets weight 1 so the three share the width equally; the year range starting at
	 * 1900 fixes the index mapping used by setYear.
	 */
	private void setupWheels(Context context) {
		yearWheel = new WheelView(context);
		LayoutParams yearParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yearParams.weight = 1;
		yearWheel.setLayoutParams(yearParams);
		monthWheel = new WheelView(context);
		LayoutParams monthParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		monthParams.weight = 1;
		monthWheel.setLayoutParams(monthParams);
		dayWheel = new WheelView(context);
		LayoutParams dayParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dayParams.weight = 1;
		dayWheel.setLayoutParams(dayParams);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1900,
				calendar.get(Calendar.YEAR));
		yearWheel.setAdapter(yearAdapter);
		yearWheel.setCyclic(true);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		monthWheel.setLabel("月");
		monthWheel.setCyclic(true);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		dayWheel.setCyclic(true);
		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);
		dayWheel.addChangingListener(dayListener);
		addView(yearWheel);
		addView(monthWheel);
		addView(dayWheel);
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public int getMonth() {
		// Calendar.MONTH is zero-based, so January (0) is returned as 1.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-applies the Calendar's date to the wheels on every measure pass, which also reverts
		// any wheel position that was not written back into the Calendar.
		setYear(getYear());
		setMonth(getMonth());
		setDay(getDay());
	}

	public void setDay(int day) {
		dayWheel.setCurrentItem(day - 1);
	}

	public void setMonth(int month) {
		monthWheel.setCurrentItem(month - 1);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.changeListener = listener;
	}

	public void setYear(int year) {
		// The wheel index is the offset from 1900, e.g. 2000 becomes item 100.
		yearWheel.setCurrentItem(year - 1900);
	}

	/**
	 * Sets the year or month from its wheel, keeps the day inside the new month and sizes the day
	 * wheel to that month.
	 */
	void changeMonthOrYear(int field, int value) {
		int day = getDay();
		// Moving to day 1 first stops a lenient Calendar from rolling over: setting February while
		// the day is 31 would otherwise land in March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(field, value);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Clamps the old day to the new month's length, e.g. day 31 moving to a 28-day February
		// becomes 28.
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, days));
		// The day adapter is replaced, so the wheel is then repositioned from the Calendar.
		dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		setDay(getDay());
		notifyChange();
	}

	void notifyChange() {
		if (changeListener != null) {
			changeListener.onChange(getYear(), getMonth(), getDay(), getDayOfWeek());
		}
	}

	/**
	 * Told the date after each change: month and day start at 1, day_of_week is Calendar's.
	 */
	public interface OnChangeListener {
		void onChange(int year, int month, int day, int day_of_week);
	}
}
