/*
 * Steps through a two-page teaching dialog. On a click while selectedTab is 1, it swaps in the
 * second layout anchored to the top right and increments selectedTab. On any other value, it
 * records in prefs that the tutorial is done and dismisses the dialog.
 */
package com.norrotix.finger.game;

import android.view.Gravity;
import android.view.View;

import com.norrotix.finger.R;

class TeachDialogClickListener implements View.OnClickListener {

	final GameListMainFragment fragment;

	TeachDialogClickListener(GameListMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.selectedTab == 1) {
			fragment.teachDialog.setContentView(R.layout.dialog_teach_maingame_2);
			fragment.teachDialog.findViewById(R.id.iv_know).setOnClickListener(fragment.teachKnowListener);
			fragment.teachDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
			// Moving off 1 makes the next click take the dismiss branch.
			fragment.selectedTab++;
		} else {
			fragment.prefs.putBoolean("mainteachgameopen", false);
			fragment.teachDialog.dismiss();
		}
	}
}
