/*
 * Confirms the purchase dialog on the game detail screen: it dismisses the dialog, shows the
 * loading indicator and starts the purchase.
 */
package com.norrotix.finger.goods;

import android.view.View;

class GoodsDetailGameDialogConfirmListener implements View.OnClickListener {

	final GoodsDetailGameFragment fragment;

	GoodsDetailGameDialogConfirmListener(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.purchaseDialog.dismiss();
		fragment.showLoading();
		fragment.buyProduct();
	}

}
