/*
 * Right-button handler of the share prompt: it only dismisses the dialog, so the page stays and
 * nothing is shared.
 */
package com.norrotix.finger.setting;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class ShareCancelListener implements View.OnClickListener {
    final HelpWebActivity activity;
    private final ProgressConfigDialog dialog;
    
    ShareCancelListener(HelpWebActivity activity,ProgressConfigDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
