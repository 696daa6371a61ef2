/*
 * Confirm handler of the detail screen's exchange dialog. It reads the award stored on the dialog
 * and either opens a screen for the award or starts the exchange request.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.award.AwardObjectActivity;
import com.norrotix.finger.common.model.AwardParser;

class ExchangeConfirmListener implements View.OnClickListener {

	final ExchargeDetailActivity activity;

	ExchangeConfirmListener(ExchargeDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// With no stored award there is nothing to exchange, so a toast is shown and the dialog is
		// reset before returning.
		if(activity.exchangeDialog.obj==null){
			Toast.makeText(activity, "\u6570\u636E\u9519\u8BEF\uFF0C\u8BF7\u91CD\u65B0\u64CD\u4F5C", Toast.LENGTH_SHORT).show();
			activity.resetExchangeDialog();
			return;
		}
		final AwardParser.Award item=(AwardParser.Award)activity.exchangeDialog.obj;
		// An award with real==1 opens AwardObjectActivity with the item and a source tag; any
		// other award shows loading and calls requestExchange with it.
		if(item.real==1){
			Intent intent=new Intent();
			intent.setClass(activity, AwardObjectActivity.class);
			intent.putExtra("extra_param", item);
			intent.putExtra("extra_source", "source_goldexcharge");
			activity.startActivity(intent);
			activity.resetExchangeDialog();
		}else{
			activity.showLoading();
			activity.requestExchange(item);
		}
		
	
	}

}
