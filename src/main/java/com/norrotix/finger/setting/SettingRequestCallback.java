/*
 * Handles the reply to a request sent from SettingActivity. Either outcome hides the activity's
 * loading indicator. An error shows a network-error toast. Success logs the user out through the
 * activity's userManager, shows a combined success-and-exit toast and closes the activity.
 */
package com.norrotix.finger.setting;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

class SettingRequestCallback implements HttpCallback
{
	final SettingActivity activity;

	SettingRequestCallback(SettingActivity settingActivity)
	{
		this.activity = settingActivity;
	}

	@Override
	public void onError()
	{
		this.activity.hideLoading();
		Toast.makeText(
				this.activity,
				this.activity.getResources().getString(
						R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String paramString)
	{
		this.activity.hideLoading();
		this.activity.userManager.logout(this.activity);
		Toast.makeText(
				this.activity,
				this.activity.getResources().getString(R.string.success)
						+ this.activity.getResources().getString(R.string.exit),
				Toast.LENGTH_SHORT).show();
		this.activity.finish();
	}
}
