/*
 * Routes taps on the tree screen: back closes the activity, the help icon opens the rules web
 * page, and the award area tries to claim gold.
 */
package com.norrotix.finger.tree;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.setting.HelpWebActivity;

class MainClickListener implements View.OnClickListener {
	private final TreeMainActivity activity;

	MainClickListener(final TreeMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			activity.finish();
			return;

		} else if (v.getId() == R.id.iv_right) {
			Intent intent = new Intent();
			intent.setClass(activity, HelpWebActivity.class);
			intent.putExtra("extra_param", "http://www.taskapp.example/app/help/rule_task_tree.html");
			activity.startActivity(intent);
			
		} else if (v.getId() == R.id.layout_getaward) {
			// A claim is sent only while awards are pending; otherwise the hint dialog explains
			// why, using the activity's current status.
			if(activity.pendingAwards > 0) {
				activity.showLoading();
				activity.requestAward();
			} else {
				activity.showHintDialog();
			}
		}
	}
}
