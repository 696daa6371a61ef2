/*
 * Click handler that opens ShareDialog as an activity, passing the extra extra_type with the value
 * type_softshare.
 */
package com.norrotix.finger.shake;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.common.ShareDialog;

class ShareClickListener implements View.OnClickListener {

	final ShakeMainActivity activity;

	ShareClickListener(ShakeMainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, ShareDialog.class);
		intent.putExtra("extra_type", "type_softshare");
		activity.startActivity(intent);
	}

}
