/*
 * Save handler that refuses an empty account field with a message joining bankaccount and
 * cannotnull. Otherwise it shows the loading dialog and starts the save.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class PayaccountSaveListener implements View.OnClickListener {

	final PayaccountActivity activity;

	PayaccountSaveListener(PayaccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Whitespace-only input has nonzero length and passes this check.
		if (activity.accountInput.getText().toString().length() == 0) {
			String err = activity.getResources().getString(R.string.bankaccount)
					+ activity.getResources().getString(R.string.cannotnull);
			Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.showLoading();
		activity.saveAccount();
	}

}
