package com.cydelin.android.ge.user.view;

import java.util.Calendar;

/**
 * Day wheel of a GGDatePicker: item 0 is the first of the month.
 */
class DayChangeListener implements OnWheelChangedListener {
	private final GGDatePicker picker;

	DayChangeListener(GGDatePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
		picker.notifyChange();
	}
}
