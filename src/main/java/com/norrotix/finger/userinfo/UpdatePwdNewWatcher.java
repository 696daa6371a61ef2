/*
 * Caps the new-password field at 8 characters. Each edit is first snapshotted, and if it goes past
 * the cap it is undone and a toast is shown. The minimum length is left to
 * UpdatePwdSubmitListener.
 */
package com.norrotix.finger.userinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.norrotix.finger.R;

class UpdatePwdNewWatcher implements TextWatcher {
	UpdatePwdNewWatcher(UpdatePwdActivity updatePwdActivity) {
		this.activity = updatePwdActivity;
		this.previousText = "";
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Saves the text before the edit, so it can be restored.
		this.previousText = activity.newPwdEdit.getText().toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A paste that pushes the text past 8 undoes the whole paste. The restored text is at most
		// 8 characters, so the nested callbacks do nothing.
		if (activity.newPwdEdit.getText().toString().length() > 8) {
			activity.newPwdEdit.setText(this.previousText);
			activity.newPwdEdit.setSelection(start);
			Toast.makeText(activity, ""	+ activity.getResources().getString(R.string.enterRightPwd),Toast.LENGTH_SHORT).show();
		}
	}
	final UpdatePwdActivity activity;
	private String previousText;
}
