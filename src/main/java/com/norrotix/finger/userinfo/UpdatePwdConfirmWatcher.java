/*
 * Caps the confirm-password field at 8 characters. Each edit is first snapshotted, and if it goes
 * past the cap it is undone and a toast is shown. The 6-character minimum is checked only when the
 * form is submitted.
 */
package com.norrotix.finger.userinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.norrotix.finger.R;

class UpdatePwdConfirmWatcher implements TextWatcher {
	UpdatePwdConfirmWatcher(UpdatePwdActivity updatePwdActivity) {
		this.activity = updatePwdActivity;
		this.previousText = "";
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Saves the text before the edit, so it can be restored.
		this.previousText = activity.confirmPwdEdit.getText().toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A ninth character brings back the 8-character snapshot. The nested callbacks from
		// setText see 8 characters and stop.
		if (activity.confirmPwdEdit.getText().toString().length() > 8) {
			activity.confirmPwdEdit.setText(this.previousText);
			activity.confirmPwdEdit.setSelection(start);
			Toast.makeText(activity, ""	+ activity.getResources().getString(R.string.enterRightPwd),Toast.LENGTH_SHORT).show();
		}
	}
	final UpdatePwdActivity activity;
	private String previousText;
}
