/*
 * Dismisses its RuleDialog when the rule text is tapped.
 */
package com.norrotix.finger.game;

import android.view.View;

class RuleDialogCloseListener implements View.OnClickListener {
	
	final RuleDialog dialog;

	RuleDialogCloseListener(RuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
