/*
 * Closes the detail dialog on any click; the dialog attaches it to its root layout.
 */
package com.norrotix.finger.tree;

import android.view.View;

class DetailDismissListener implements View.OnClickListener {
	private final TreeDetailDialog dialog;

	DetailDismissListener(final TreeDetailDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
