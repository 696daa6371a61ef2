/*
 * Dismisses the owning IntegralRuleFragment when the delete icon is tapped.
 */
package com.norrotix.finger.game;

import android.view.View;

class RuleDeleteClickListener implements View.OnClickListener {
	
	final IntegralRuleFragment fragment;

	RuleDeleteClickListener(IntegralRuleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.dismiss();
	}

}
