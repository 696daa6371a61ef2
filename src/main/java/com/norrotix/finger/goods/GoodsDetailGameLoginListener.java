/*
 * Sends the user from the game detail purchase dialog to LoginActivity, starting that screen
 * before dismissing the dialog.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.userinfo.LoginActivity;

class GoodsDetailGameLoginListener implements View.OnClickListener {

	final GoodsDetailGameFragment fragment;

	GoodsDetailGameLoginListener(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(fragment.context, LoginActivity.class);
		fragment.startActivity(intent);
		fragment.purchaseDialog.dismiss();
	}

}
