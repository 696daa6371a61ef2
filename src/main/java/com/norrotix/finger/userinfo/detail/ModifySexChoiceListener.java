/*
 * Marks the tapped row with the check icon, records isMale, syncs the selection index and saves
 * straight away. rb1 means male and rb2 female. Any other id keeps the previous isMale.
 */
package com.norrotix.finger.userinfo.detail;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.norrotix.finger.R;

class ModifySexChoiceListener implements View.OnClickListener {

	final ModifySexActivity activity;

	ModifySexChoiceListener(ModifySexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Drawable chooseIcon = activity.getResources().getDrawable(R.drawable.icon_choose);
		activity.clearSelection();
		if (v.getId() == R.id.rb1) {
			activity.maleView.setCompoundDrawablesWithIntrinsicBounds(null, null, chooseIcon,
					null);
			activity.isMale = true;
		} else if (v.getId() == R.id.rb2) {
			activity.femaleView.setCompoundDrawablesWithIntrinsicBounds(null, null, chooseIcon,
					null);
			activity.isMale = false;
		}
		// The index is 1 for female and 0 for male, derived from isMale rather than from the view
		// id.
		if (!activity.isMale) {
			activity.updateSelection(1);
		} else {
			activity.updateSelection(0);
		}

		activity.showLoading();
		activity.saveSex();

	}

}
