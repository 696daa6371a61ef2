/*
 * Dispatches the two buttons of the get-award screen. The later button just finishes the activity,
 * and the now button hands off to the activity's submit logic.
 */
package com.norrotix.finger.award;

import android.view.View;

import com.norrotix.finger.R;

class GetAwardActivityClickListener implements View.OnClickListener {
	final GetAwardActivity activity;
	GetAwardActivityClickListener(GetAwardActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_award_getafter){
			activity.finish();
		}else if (v.getId() == R.id.btn_award_getnow){
			activity.onSubmitClick();
		}
	}
}
