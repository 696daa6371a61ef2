/*
 * Opens the award detail screen when the award cell is tapped, passing the award found at the
 * adapter's selectedPosition as an extra.
 */
package com.norrotix.finger.shake;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.award.DetailAwardActivity;
import com.norrotix.finger.common.model.AwardParser;

class AwardClickListener implements View.OnClickListener{
	final ShakeGridAdapter adapter;
	
	AwardClickListener(ShakeGridAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View view) {
		// Reads selectedPosition at click time rather than a captured index, so it follows any
		// later selection change.
		AwardParser.Award obj = (AwardParser.Award )adapter.getItem(adapter.selectedPosition);
		Intent intent = new Intent();
		intent.setClass(adapter.activity, DetailAwardActivity.class);
		intent.putExtra("extra_param", obj);
		adapter.activity.startActivity(intent);
	}
}
