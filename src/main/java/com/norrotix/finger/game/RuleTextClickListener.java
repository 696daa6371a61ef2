/*
 * Dismisses the owning IntegralRuleFragment when its rule text is tapped.
 */
package com.norrotix.finger.game;

import android.view.View;

class RuleTextClickListener implements View.OnClickListener {
	
	final IntegralRuleFragment fragment;

	RuleTextClickListener(IntegralRuleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.dismiss(); 
	}

}
