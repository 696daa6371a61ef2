/*
 * Caps the login password field at 8 characters. Each edit is first snapshotted, and if it goes
 * past the cap it is undone and a toast is shown.
 */
package com.norrotix.finger.userinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.norrotix.finger.R;

class LoginPasswordWatcher implements TextWatcher {
	LoginPasswordWatcher(LoginActivity loginActivity) {
		this.activity = loginActivity;
		this.previousText = "";
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Saves the text as it was before this edit, so an edit that goes too far can be undone.
		this.previousText = activity.pwdEdit.getText().toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, typing a ninth character gives length 9, so the 8-character snapshot comes
		// back. The nested callbacks from setText then see 8 characters and do nothing.
		if (activity.pwdEdit.getText().toString().length() > 8) {
			activity.pwdEdit.setText(this.previousText);
			// start is an offset in the older, shorter text, so the cursor stays within the
			// restored string.
			activity.pwdEdit.setSelection(start);
			Toast.makeText(activity, ""	+ activity.getResources().getString(R.string.enterRightPwd),Toast.LENGTH_SHORT).show();
		}
	}

	final LoginActivity activity;
	private String previousText;
}
