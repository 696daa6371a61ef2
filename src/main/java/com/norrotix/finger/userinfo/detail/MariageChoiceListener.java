/*
 * Marks the tapped option with the check icon and saves the choice at once. clearSelection is
 * called before the new icon is placed. rb1 sets selectedState to 0 and rb2 sets it to 1. Any
 * other id leaves selectedState as it was.
 */
package com.norrotix.finger.userinfo.detail;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.norrotix.finger.R;

class MariageChoiceListener implements View.OnClickListener {

	final MariageActivity activity;

	MariageChoiceListener(MariageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Drawable chooseIcon = activity.getResources().getDrawable(R.drawable.icon_choose);
		activity.clearSelection();
		if (v.getId() == R.id.rb1) {
			activity.firstOption.setCompoundDrawablesWithIntrinsicBounds(null, null,
					chooseIcon, null);
			activity.selectedState = 0;
		} else if (v.getId() == R.id.rb2) {
			activity.secondOption.setCompoundDrawablesWithIntrinsicBounds(null, null,
					chooseIcon, null);
			activity.selectedState = 1;
		}
		activity.showLoading();
		activity.saveMarriage();

	}
}
