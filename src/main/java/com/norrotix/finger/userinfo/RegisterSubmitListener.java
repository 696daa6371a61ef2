/*
 * Checks that the registration phone field has 11 characters after trimming, then shows loading
 * and starts one of two requests chosen by typeOp.
 */
package com.norrotix.finger.userinfo;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class RegisterSubmitListener implements android.view.View.OnClickListener {
	RegisterSubmitListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	public void onClick(View paramView) {
		if (activity.phoneEdit.getText().toString().trim().length() != 11)
			Toast.makeText(
					activity,
					""
							+ activity.getResources().getString(
									R.string.enterElevenPhone),
					Toast.LENGTH_SHORT).show();
		else {
			// Loading is shown before the request starts; the response callbacks dismiss it.
			activity.showLoading();
			// A null or empty typeOp means a new registration, which checks the account name. Any
			// other value means a phone-number change.
			if (activity.typeOp == null || "".equals(activity.typeOp))
				activity.checkAccountName();
			else
				activity.requestChangePhone();
		}
	}
	final RegisterActivity activity;
}
