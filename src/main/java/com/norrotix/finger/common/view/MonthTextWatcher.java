/*
 * Writes the month field of a ViewYearChoose into its shared calendar on each text change; the
 * other callbacks are empty.
 */
package com.norrotix.finger.common.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

class MonthTextWatcher implements TextWatcher {
	final ViewYearChoose yearChoose;

	MonthTextWatcher(ViewYearChoose yearChoose) {
		this.yearChoose = yearChoose;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int month = 7;
		try {
			month = Integer.parseInt(yearChoose.getMonthText());
		} catch (Exception e) {
		}
		// The field shows 1 to 12 while Calendar.MONTH starts at 0: "03" is stored as 2, and
		// unparsable text uses 7, stored as 6.
		yearChoose.calendar.set(Calendar.MONTH, month - 1);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
