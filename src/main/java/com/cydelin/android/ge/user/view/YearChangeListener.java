/*
 * Adds 1900 to the wheel index and passes the year to the picker, so item 5 becomes 1905.
 */
package com.cydelin.android.ge.user.view;

import java.util.Calendar;

/**
 * Year wheel of a GGDatePicker: item 0 is 1900.
 */
class YearChangeListener implements OnWheelChangedListener {
	private final GGDatePicker picker;

	YearChangeListener(GGDatePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.changeMonthOrYear(Calendar.YEAR, 1900 + newValue);
	}
}
