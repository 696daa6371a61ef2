/*
 * Dispatches clicks on the game detail screen by view id. Some branches open the review list,
 * image list, share dialog or review editor with the fragment's product. Another toggles the
 * description between three lines and expanded. Purchase and collection changes start only for a
 * signed-in user; others are sent to LoginActivity. The collection action picks add or delete from
 * fragment.loading, which the collection callbacks set to match the icon they show.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.userinfo.LoginActivity;

class GoodsDetailGameClickListener implements View.OnClickListener {

	final GoodsDetailGameFragment fragment;

	GoodsDetailGameClickListener(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			// the back button needs no handling here
		} else if (v.getId() == R.id.tv_appraise) {
			Intent intent = new Intent();
			intent.setClass(fragment.context, AppraiseListActivity.class);
			intent.putExtra("extra_param", fragment.product);
			fragment.startActivity(intent);
		} else if (v.getId() == R.id.layout_more) {
			// collapsed flips before the views are updated, so the branch below shows the state
			// just entered. That is three lines with a more label and down arrow, or up to 1000
			// lines with a hide label and up arrow.
			fragment.collapsed = !fragment.collapsed;
			if (fragment.collapsed) {
				fragment.tv_more.setText(fragment.getResources().getString(
						R.string.moreDetail));
				fragment.tv_more.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						fragment.getResources().getDrawable(
								R.drawable.icon_arrow_down2), null);
				fragment.tv_detail.setMaxLines(3);
			} else {
				fragment.tv_more.setText(fragment.getResources().getString(
						R.string.handup));
				fragment.tv_more
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								fragment.getResources().getDrawable(
										R.drawable.icon_arrow_top_gray2), null);
				fragment.tv_detail.setMaxLines(1000);
			}
		} else if (v.getId() == R.id.tv_install
				|| v.getId() == R.id.view_down) {
			// Either a non-empty user id or an alternate login counts as signed in for buying.
			if (!"".equals(fragment.userPrefs.getUserId())
					|| fragment.userPrefs.isAlternateLogin()) {
				fragment.showLoading();
				fragment.buyProduct();
			} else {
				Toast.makeText(
						fragment.context,
						fragment.getResources().getString(R.string.loginFirst),
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(fragment.context, LoginActivity.class);
				fragment.startActivity(i);
			}
		} else if (v.getId() == R.id.iv_headimg) {
			Intent intent = new Intent();
			intent.setClass(fragment.context, ImageListActivity.class);
			intent.putExtra("extra_param", fragment.product);
			fragment.startActivity(intent);
		} else if (v.getId() == R.id.view_collection) {
			if (!"".equals(fragment.userPrefs.getUserId())
					|| fragment.userPrefs.isAlternateLogin()) {
				fragment.showLoading();
				// The collection callbacks set loading to true when they show the collected icon.
				// So a true value removes the product from the collection, and false adds it.
				if (fragment.loading) {
					fragment.deleteCollection();
				} else {
					fragment.addCollection();
				}
			} else {
				Toast.makeText(
						fragment.context,
						fragment.getResources().getString(R.string.loginFirst),
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(fragment.context, LoginActivity.class);
				fragment.startActivity(i);
			}
		} else if (v.getId() == R.id.view_share) {
			Intent intent = new Intent();
			intent.setClass(fragment.context, ShareDialog.class);
			intent.putExtra("extra_param", fragment.product);
			fragment.startActivity(intent);
		} else if (v.getId() == R.id.tv_addappraise) {
			// Writing a review checks only the user id, unlike purchase and collection. A user
			// with only an alternate login is therefore sent to LoginActivity here.
			if ("".equals(fragment.userPrefs.getUserId())) {
				Toast.makeText(
						fragment.context,
						fragment.getResources().getString(R.string.loginFirst),
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(fragment.context, LoginActivity.class);
				fragment.startActivity(i);
			} else {
				Intent intent = new Intent();
				intent.setClass(fragment.context, WriteAppraiseActivity.class);
				intent.putExtra("extra_param", fragment.product);
				fragment.startActivity(intent);
			}
		}
	}

}
