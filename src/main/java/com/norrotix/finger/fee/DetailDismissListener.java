/*
 * Click handler that dismisses the activity's no-score dialog and then clears its second content
 * line, so old text is not shown again.
 */
package com.norrotix.finger.fee;

import android.view.View;

class DetailDismissListener implements View.OnClickListener {

	final ExchargeDetailActivity activity;
	
	DetailDismissListener(ExchargeDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.noScoreDialog.dismiss();
		activity.noScoreDialog.setContent2("");
	}
}
