package com.cydelin.android.ge.user.view;

import java.util.Calendar;

/**
 * Month wheel of a GGDatePicker: item 0 is January.
 */
class MonthChangeListener implements OnWheelChangedListener {
	private final GGDatePicker picker;

	MonthChangeListener(GGDatePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.changeMonthOrYear(Calendar.MONTH, newValue);
	}
}
