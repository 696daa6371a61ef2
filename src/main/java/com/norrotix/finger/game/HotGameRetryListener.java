/*
 * Reloads HotGameFragment through refresh() when the no-data text is tapped.
 */
package com.norrotix.finger.game;

import android.view.View;

class HotGameRetryListener implements View.OnClickListener {

	final HotGameFragment fragment;

	HotGameRetryListener(HotGameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.refresh();
	}

}
