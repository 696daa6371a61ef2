/*
 * Closes the hint dialog when its OK button is clicked.
 */
package com.norrotix.finger.tree;

import android.view.View;

class HintDismissListener implements View.OnClickListener {
	private final TreeHintDialog dialog;

	HintDismissListener(final TreeHintDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
