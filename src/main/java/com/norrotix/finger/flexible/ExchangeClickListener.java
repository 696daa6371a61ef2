/*
 * Runs when a gift row's action button is tapped. A logged-out user is sent to LoginActivity, and
 * a user short of score sees the adapter's dialog with the required amount. A physical gift (real
 * == 1) opens AwardObjectActivity with an Award built from the product, and any other gift is
 * exchanged directly through the adapter's request.
 */
package com.norrotix.finger.flexible;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.award.AwardObjectActivity;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.model.ProductParser.Product;
import com.norrotix.finger.userinfo.LoginActivity;

class ExchangeClickListener implements View.OnClickListener {
	final GiftExchangeAdapter adapter;
	private final Product gift;

	ExchangeClickListener(GiftExchangeAdapter adapter, Product gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	@Override
	public void onClick(View v) {
		// Any account other than the empty string counts as logged in.
		if (!"".equals(adapter.session.getAccount())) {// 已经登录
			int score = adapter.session.getScore();
			// A score equal to scoreRequest is enough; for example 100 against 100 goes ahead.
			if (score < gift.scoreRequest) {// 积分不够
				adapter.noScoreDialog.setContent2("兑换该奖品需要" + gift.scoreRequest);
				adapter.noScoreDialog.show();
			} else {
				// 兑奖主要分为两种：一种是实物礼品，另一种是其他
				if (gift.real == 1) {// 实物
					// Only id, scoreRequest and name are copied; the Award travels as an intent
					// extra together with a source tag.
					Award entity = new Award();
					entity.id = gift.id;
					entity.scoreRequest = gift.scoreRequest;
					entity.name = gift.name;
					Intent intent = new Intent();
					intent.setClass(adapter.context, AwardObjectActivity.class);
					intent.putExtra("extra_param", entity);
					intent.putExtra("extra_source", "source_goldexcharge");
					adapter.context.startActivity(intent);
				} else{// 其他
					// ExchangeCallback hides this loading dialog on both success and failure.
					adapter.showLoading();
					adapter.exchangeGift(gift.id,gift.name,gift.scoreRequest);
				}
			}
		} else {// 没登录,先去登录
			Intent intent = new Intent();
			intent.setClass(adapter.context, LoginActivity.class);
			adapter.context.startActivity(intent);
			Toast.makeText(adapter.context ,
					adapter.context.getResources().getString(R.string.loginFirst),
					Toast.LENGTH_SHORT).show();
		}

	}
}
