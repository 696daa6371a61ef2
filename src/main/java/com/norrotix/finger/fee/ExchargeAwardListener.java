/*
 * Confirm handler of the exchange dialog. It reads the Award stored in the dialog's obj field,
 * opens AwardObjectActivity for awards whose real is 1, and starts the server exchange behind a
 * loading indicator for the rest.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.award.AwardObjectActivity;
import com.norrotix.finger.common.model.AwardParser.Award;

class ExchargeAwardListener implements View.OnClickListener {
	
	final GoldExchargeAdapter adapter;

	
	
	ExchargeAwardListener(GoldExchargeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {

		// dismissExchangeDialog sets obj to null, so null here means no award is attached; the
		// toast asks the user to repeat the action.
		if(adapter.exchangeDialog.obj == null) {
			Toast.makeText(adapter.activity, "数据错误，请重新操作", Toast.LENGTH_SHORT).show();
			adapter.dismissExchangeDialog();
			return;
		}
		
		Award award = (Award)adapter.exchangeDialog.obj;
		if(award.real == 1) {
			// 实物

			Intent intent = new Intent();
			intent.setClass(adapter.activity, AwardObjectActivity.class);
			// The award and a source tag travel as extras so the opened activity receives both.
			intent.putExtra("extra_param", award);
			intent.putExtra("extra_source", "source_goldexcharge");
			adapter.activity.startActivity(intent);
			
			adapter.dismissExchangeDialog();
		} else {
			// The loading dialog is shown before the request is sent so it covers the wait. This
			// branch does not dismiss the exchange dialog.
			adapter.showLoading();
			adapter.exchange(award);
		}
		
	}
	
}
