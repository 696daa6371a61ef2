/*
 * Writes the day field of a ViewYearChoose into its shared calendar on each text change; the other
 * callbacks are empty.
 */
package com.norrotix.finger.common.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

class DayTextWatcher implements TextWatcher {
	final ViewYearChoose yearChoose;

	DayTextWatcher(ViewYearChoose yearChoose) {
		this.yearChoose = yearChoose;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fallback when the text isn't an integer, such as an empty field.
		int date = 24;
		try {
			date = Integer.parseInt(yearChoose.getDayText());
		} catch (Exception e) {
		}
		yearChoose.calendar.set(Calendar.DATE, date);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
