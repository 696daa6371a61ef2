/*
 * Each tap advances teachStep. Past step 2, it closes the teaching dialog and saves
 * "shopperteachopen" as false; otherwise it shows the second layout.
 */
package com.norrotix.finger.main;

import android.view.View;

import com.norrotix.finger.R;

class KnowClickListener implements View.OnClickListener {
	final ShopperFragment fragment;

	KnowClickListener(ShopperFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.teachStep++;
		if (fragment.teachStep > 2) {
			fragment.teachDialog.dismiss();
			fragment.accountPrefs.setBoolean("shopperteachopen", false);
		} else {
			fragment.teachDialog.setContentView(R.layout.dialog_teach_shopper_2);
			// The new layout has a new button, so the listener is set again.
			fragment.teachDialog.findViewById(R.id.iv_know).setOnClickListener(fragment.knowListener);
			fragment.updateTeachDialogPosition();
		}
	}
}
