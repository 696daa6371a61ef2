/*
 * Cancel listener for the feedback loading dialog; onCancel does nothing, leaving the request and
 * activity untouched.
 */
package com.norrotix.finger.setting;

import android.content.DialogInterface;

class FeebackCancelListener implements DialogInterface.OnCancelListener {
    final FeebackActivity activity;
    
    FeebackCancelListener(FeebackActivity activity){
        this.activity = activity;
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		//nothing
	}

}
