/*
 * Handles the take-award button. Without a login it sends the user to the login screen. When real
 * is 1 it opens AwardObjectActivity with request code 1000; otherwise it claims the award at once
 * with a getaward request.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.userinfo.LoginActivity;

class WinnerGetAwardClickListener implements View.OnClickListener {
	final WinnerAwardDialog dialog;

	WinnerGetAwardClickListener(WinnerAwardDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if ("".equals(dialog.userAccount.getAccount())) {
			Intent intent = new Intent();
			intent.setClass(dialog.getContext(), LoginActivity.class);
			dialog.getContext().startActivity(intent);
			Toast.makeText(dialog.getContext(),
					dialog.getContext().getResources()
					.getString(R.string.loginFirst),
					Toast.LENGTH_SHORT).show();
		} else {
			if(dialog.awardInfo.real==1){
				// awardId, when set, is copied into myAwardId before the award is passed on.
				if (dialog.awardId != -1) {
					dialog.awardInfo.myAwardId = dialog.awardId;
				}
				Intent intent = new Intent();
				intent.setClass(dialog.getContext(), AwardObjectActivity.class);
				intent.putExtra("extra_param", dialog.awardInfo);
				// Started from the owning activity rather than the dialog context, so the result
				// for request code 1000 is delivered to that activity.
				dialog.activity.startActivityForResult(intent, 1000);
			}else{
				// The loading dialog is shown before the request; GetAwardCallback hides it on
				// every outcome.
				dialog.showLoadingDialog();
				dialog.getAward();
			}
		}
	}
}
