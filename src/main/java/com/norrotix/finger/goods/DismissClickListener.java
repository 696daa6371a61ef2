package com.norrotix.finger.goods;

import android.view.View;

/**
 * Bound to the confirm button of the activity's not-installed dialog; a click only dismisses that
 * dialog.
 */
class DismissClickListener implements View.OnClickListener {
	
	
	final ShareActivity activity;
	
	DismissClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
	
	
}
