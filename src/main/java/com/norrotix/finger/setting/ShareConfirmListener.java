/*
 * Left-button handler of the share prompt: it dismisses the dialog first, then asks the activity
 * to share to the Weixin circle.
 */
package com.norrotix.finger.setting;

import android.view.View;

import com.norrotix.finger.common.ProgressConfigDialog;

class ShareConfirmListener implements View.OnClickListener {
    final HelpWebActivity activity;
    private final ProgressConfigDialog dialog;
    
    ShareConfirmListener(HelpWebActivity activity,ProgressConfigDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.shareToWeixinCircle();
	}

}
