/*
 * Caps the login phone field at 11 characters. Each edit is first snapshotted, and if it goes past
 * the cap it is undone and a toast is shown.
 */
package com.norrotix.finger.userinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.norrotix.finger.R;

class LoginPhoneWatcher implements TextWatcher {
	LoginPhoneWatcher(LoginActivity loginActivity) {
		this.activity = loginActivity;
		this.previousText = "";
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Saves the text as it was before the edit, so a paste or keystroke that goes too far can
		// be undone.
		this.previousText = activity.phoneEdit.getText().toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A twelfth character, or a paste that pushes the text past 11, undoes the whole edit, not
		// just the extra characters. The nested callbacks from setText then see at most 11 and do
		// nothing.
		if (activity.phoneEdit.getText().toString().length() > 11) {
			activity.phoneEdit.setText(this.previousText);
			activity.phoneEdit.setSelection(start);
			Toast.makeText(	activity,	""	+ activity.getResources().getString(R.string.enterElevenPhone),		Toast.LENGTH_SHORT).show();
		}
	}

	final LoginActivity activity;
	private String previousText;
}
