/*
 * Closes the ShareDialog's confirm dialog on click, relying on loadArguments having already built
 * confirmDialog.
 */
package com.norrotix.finger.goods;

import android.view.View;

import com.norrotix.finger.common.ShareDialog;

public class DismissClickListener implements View.OnClickListener {
	
	
	final ShareDialog activity;
	
	public DismissClickListener(ShareDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
	
	
}
