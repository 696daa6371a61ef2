/*
 * Back-icon handler that finishes the feedback activity and discards any typed text.
 */
package com.norrotix.finger.setting;

import android.view.View;

class FeebackCloseListener implements View.OnClickListener {
    final FeebackActivity activity;
    
    FeebackCloseListener(FeebackActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
