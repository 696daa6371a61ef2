/*
 * Caps the old-password field at 8 characters. Each edit is first snapshotted, and if it goes past
 * the cap it is undone and a toast is shown.
 */
package com.norrotix.finger.userinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.norrotix.finger.R;

class UpdatePwdOldWatcher implements TextWatcher {
	UpdatePwdOldWatcher(UpdatePwdActivity updatePwdActivity) {
		this.activity = updatePwdActivity;
		this.previousText = "";
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
		// Saves the text before the edit, so it can be restored.
		this.previousText = activity.oldPwdEdit.getText().toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A ninth character brings back the 8-character snapshot. The cursor goes to the edit's
		// start offset, which lies within the restored text.
		if (activity.oldPwdEdit.getText().toString().length() > 8) {
			activity.oldPwdEdit.setText(this.previousText);
			activity.oldPwdEdit.setSelection(start);
			Toast.makeText(activity, ""	+ activity.getResources().getString(R.string.enterRightPwd),Toast.LENGTH_SHORT).show();
		}
	}
	final UpdatePwdActivity activity;
	private String previousText;
}
