/*
 * Click listener for FlexibleModel2Activity's views: only the view with id iv_left reacts, by
 * finishing the activity, and other clicks are ignored.
 */
package com.norrotix.finger.flexible;

import android.view.View;
import android.view.View.OnClickListener;

import com.norrotix.finger.R;

class FlexibleModel2ClickListener implements OnClickListener {
	final FlexibleModel2Activity activity;

	FlexibleModel2ClickListener(FlexibleModel2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			activity.finish();
		}
	}

}
