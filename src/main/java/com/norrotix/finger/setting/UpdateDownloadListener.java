/*
 * Handler for the update dialog's update-now button. It opens the dialog's from URL with an
 * ACTION_VIEW intent and toasts a download failure if that throws. It dismisses the dialog either
 * way.
 */
package com.norrotix.finger.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class UpdateDownloadListener implements View.OnClickListener {
    final SettingActivity activity;
    
    UpdateDownloadListener(SettingActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		try {
			Uri uri = Uri.parse(activity.updateDialog.from);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(activity, activity.getResources().getString(R.string.downfail), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		activity.updateDialog.dismiss();
	}
}
