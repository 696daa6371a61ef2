/*
 * Handles the six buttons of ViewYearChoose. Each one focuses its field, steps the year, month or
 * day by one in the shared calendar, redraws every field and moves the cursors to the end. Ids
 * ending in _plus decrement.
 */
package com.norrotix.finger.common.view;

import android.view.View;

import com.norrotix.finger.R;

import java.util.Calendar;

/**
 * 点击监听
 */
class YearChooseClickListener implements View.OnClickListener {
	final ViewYearChoose yearChoose;

	YearChooseClickListener(ViewYearChoose yearChoose) {
		this.yearChoose = yearChoose;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_year_add) {
			yearChoose.yearEdit.requestFocus();
			int year = yearChoose.calendar.get(Calendar.YEAR) + 1;
			yearChoose.calendar.set(Calendar.YEAR, year);
			yearChoose.showCalendar();
		} else if (v.getId() == R.id.iv_year_plus) {
			yearChoose.yearEdit.requestFocus();
			int year = yearChoose.calendar.get(Calendar.YEAR) - 1;
			yearChoose.calendar.set(Calendar.YEAR, year);
			yearChoose.showCalendar();
		} else if (v.getId() == R.id.iv_month_add) {
			yearChoose.monthEdit.requestFocus();
			int month = yearChoose.calendar.get(Calendar.MONTH) + 1;
			// The calendar is lenient by default, so stepping past a boundary carries over:
			// December plus one becomes January of the next year, and the redraw shows both
			// changes.
			yearChoose.calendar.set(Calendar.MONTH, month);
			yearChoose.showCalendar();
		} else if (v.getId() == R.id.iv_month_plus) {
			yearChoose.monthEdit.requestFocus();
			int month = yearChoose.calendar.get(Calendar.MONTH) - 1;
			yearChoose.calendar.set(Calendar.MONTH, month);
			yearChoose.showCalendar();
		} else if (v.getId() == R.id.iv_day_add) {
			yearChoose.dayEdit.requestFocus();
			// Likewise, 31 January plus one day is stored as 1 February.
			int date = yearChoose.calendar.get(Calendar.DATE) + 1;
			yearChoose.calendar.set(Calendar.DATE, date);
			yearChoose.showCalendar();
		} else if (v.getId() == R.id.iv_day_plus) {
			yearChoose.dayEdit.requestFocus();
			int date = yearChoose.calendar.get(Calendar.DATE) - 1;
			yearChoose.calendar.set(Calendar.DATE, date);
			yearChoose.showCalendar();
		}

		yearChoose.moveCursorsToEnd();

	}

}
