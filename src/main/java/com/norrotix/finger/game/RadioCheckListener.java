/*
 * Passes each checked-change in the radio group to fragment.showTab, using the checked button's
 * view id rather than a tab index.
 */
package com.norrotix.finger.game;

import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

	final GameListMainFragment fragment;

	RadioCheckListener(GameListMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		fragment.showTab(checkedId);
	}
}
