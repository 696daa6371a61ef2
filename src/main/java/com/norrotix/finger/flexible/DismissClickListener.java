/*
 * Closes the shared not-enough-score dialog and clears the score line that ExchangeClickListener
 * fills before each show.
 */
package com.norrotix.finger.flexible;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final GiftExchangeAdapter adapter;

	DismissClickListener(GiftExchangeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.noScoreDialog.dismiss();
		adapter.noScoreDialog.setContent2("");
	}
}
