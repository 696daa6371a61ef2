/*
 * Confirms the hint dialog on the product detail screen: the dialog is dismissed and
 * WebGoodsActivity opens with the goods item's link under "extra_param".
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.view.View;

class GoodsDetailProductDialogListener implements View.OnClickListener {

	final GoodsDetailProductFragment fragment;

	GoodsDetailProductDialogListener(GoodsDetailProductFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hintDialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(fragment.context,
				WebGoodsActivity.class);
		intent.putExtra("extra_param", fragment.goodsInfo.link);
		fragment.startActivity(intent);
	}

}
