/*
 * Steps MainActivity's teaching guide forward. Steps 1 and 2 show the third guide layout and
 * scroll the list to row 1. Past step 2 the guide closes, the list returns to the top and the
 * stored flag that opens the guide is cleared.
 */
package com.norrotix.finger.main;

import android.view.View;

import com.norrotix.finger.R;

class TeachNextListener implements View.OnClickListener {
	final MainActivity activity;
	
	TeachNextListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.guideStep++;
		if (activity.guideStep > 2) {
			activity.listView.smoothScrollToPosition(0);
			activity.guideDialog.dismiss();
			activity.userConfig.setMainTeachOpen(false);
		} else {
			activity.guideDialog.setContentView(R.layout.dialog_teach_main_3);
			activity.guideDialog.findViewById(R.id.iv_know).setOnClickListener(activity.knowClickListener);
			activity.listView.smoothScrollToPosition(1);
		}
		// This runs on both paths, after the scroll has been started.
		activity.adjustTeachGuide();
	}
}
