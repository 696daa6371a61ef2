/*
 * Sends the user from the product detail hint dialog to LoginActivity, starting that screen before
 * dismissing the dialog.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.userinfo.LoginActivity;

class GoodsDetailProductLoginListener implements View.OnClickListener {

	final GoodsDetailProductFragment fragment;

	GoodsDetailProductLoginListener(GoodsDetailProductFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(fragment.context, LoginActivity.class);
		fragment.startActivity(intent);
		fragment.hintDialog.dismiss();
	}

}
