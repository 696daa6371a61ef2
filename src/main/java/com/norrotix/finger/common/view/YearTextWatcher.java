/*
 * Writes the year field of a ViewYearChoose into its shared calendar on each text change; the
 * other callbacks are empty.
 */
package com.norrotix.finger.common.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

class YearTextWatcher implements TextWatcher {
	final ViewYearChoose yearChoose;

	YearTextWatcher(ViewYearChoose yearChoose) {
		this.yearChoose = yearChoose;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fallback when the text isn't an integer, such as an empty field.
		int year = 1980;
		try {
			year = Integer.parseInt(yearChoose.getYearText());
		} catch (Exception e) {
		}
		yearChoose.calendar.set(Calendar.YEAR, year);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
