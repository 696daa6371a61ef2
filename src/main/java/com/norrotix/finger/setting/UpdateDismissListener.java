/*
 * Handler for the update dialog's config button, which is labelled cancel; it only dismisses the
 * dialog.
 */
package com.norrotix.finger.setting;

import android.view.View;

class UpdateDismissListener implements View.OnClickListener {
    final SettingActivity activity;
    
    UpdateDismissListener(SettingActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.updateDialog.dismiss();
	}
}
