/*
 * Click listener that only dismisses the dialog it was built with; GiveUpAwardDialog uses it as
 * the default confirm action.
 */
package com.norrotix.finger.award;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final GiveUpAwardDialog dialog;

	DialogDismissListener(GiveUpAwardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
