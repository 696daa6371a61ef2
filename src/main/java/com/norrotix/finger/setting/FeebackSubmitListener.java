/*
 * Validates before sending feedback. With both account and MAC empty it opens LoginActivity. With
 * empty text it toasts that the content cannot be empty. Otherwise it shows the loading dialog and
 * calls submitFeedback.
 */
package com.norrotix.finger.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.userinfo.LoginActivity;

class FeebackSubmitListener implements View.OnClickListener {
    final FeebackActivity activity;
    
    FeebackSubmitListener(FeebackActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if ("".equals(activity.userManager.getAccount()) && "".equals(activity.userManager.getMac())) {
			Toast.makeText(activity, activity.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
			Intent b = new Intent();
			b.setClass(activity, LoginActivity.class);
			activity.startActivity(b);
			return;
		}

		// Only zero length is rejected; text of spaces alone passes and is sent.
		if (activity.contentEditText.getText().toString().length() == 0) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.content)
							+ activity.getResources().getString(R.string.cannotnull),
					Toast.LENGTH_SHORT).show();
			return;
		}
		activity.showLoading();
		activity.submitFeedback();
	}

}
