/*
 * Back-icon handler that steps back in web history, or finishes the activity when no history
 * remains.
 */
package com.norrotix.finger.setting;

import android.view.View;

class HelpBackClickListener implements View.OnClickListener {
    final HelpWebActivity activity;
    
    HelpBackClickListener(HelpWebActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.goBackOrFinish();
	}
	
}
