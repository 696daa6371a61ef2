/*
 * Turns a tap on one of five option rows into an index, marks it and saves immediately, so every
 * tap sends its own request.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;

import com.norrotix.finger.R;

class ProfessionalChoiceListener implements View.OnClickListener {

	final ProfessionalActivity activity;

	ProfessionalChoiceListener(ProfessionalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An id outside rb1 to rb5 keeps the old selectedIndex, which is then marked and saved
		// again.
		if (v.getId() == R.id.rb1) {
			activity.selectedIndex = 0;
		} else if (v.getId() == R.id.rb2) {
			activity.selectedIndex = 1;
		} else if (v.getId() == R.id.rb3) {
			activity.selectedIndex = 2;
		} else if (v.getId() == R.id.rb4) {
			activity.selectedIndex = 3;
		} else if (v.getId() == R.id.rb5) {
			activity.selectedIndex = 4;
		}
		activity.updateSelection(activity.selectedIndex);
		activity.showLoading();
		activity.saveProfession();

	}

}
