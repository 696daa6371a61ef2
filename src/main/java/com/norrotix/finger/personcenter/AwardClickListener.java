/*
 * Handles the claim button on an award row. With an empty account it opens the login screen and
 * shows a toast. Otherwise an item with real == 1 opens AwardObjectActivity, and any other item is
 * claimed through fetchAward, whose callback hides the loading dialog shown here.
 */
package com.norrotix.finger.personcenter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.award.AwardObjectActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.AwardParser2.Award;
import com.norrotix.finger.userinfo.LoginActivity;

class AwardClickListener implements View.OnClickListener {
	private final Award item;
	final CenterListAdapter adapter;

	AwardClickListener(CenterListAdapter adapter, Award item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if ("".equals(adapter.account.getAccount())) {
			Intent intent2 = new Intent();
			intent2.setClass(adapter.context, LoginActivity.class);
			adapter.context.startActivity(intent2);
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.loginFirst),
					Toast.LENGTH_SHORT).show();
		} else {
			// AwardParser.Award is a separate model, so the fields it needs are copied over; only
			// the AwardObjectActivity branch uses the copy.
			AwardParser.Award award = new AwardParser.Award();
			award.id = item.id;
			award.name = item.name;
			award.myAwardId = item.myAwardId;
			if (item.real == 1) {
				Intent intent = new Intent();
				intent.setClass(adapter.context, AwardObjectActivity.class);
				intent.putExtra("extra_param", award);
				adapter.context.startActivity(intent);
			} else {
				adapter.showLoading();
				adapter.fetchAward(item);
			}
		}
	}
}
