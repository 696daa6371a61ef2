/*
 * Returns result code 1000 to the activity that started the hint screen, then finishes it.
 */
package com.norrotix.finger.goods;

import android.view.View;

class GoodHintCloseListener implements View.OnClickListener {

	final GoodHintActivity activity;

	GoodHintCloseListener(GoodHintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(1000);
		activity.finish();
	}

}
