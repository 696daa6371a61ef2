/*
 * Click handler for the about screen's back icon; any click finishes the AboutUs activity passed
 * in.
 */
package com.norrotix.finger.setting;

import android.view.View;

class AboutUsCloseListener implements View.OnClickListener {
    final AboutUs activity;
    
    AboutUsCloseListener(AboutUs activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
