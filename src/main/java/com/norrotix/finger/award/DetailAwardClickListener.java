/*
 * Routes clicks on the award detail screen by view id. The left icon closes the activity. The
 * operation button either sends the user to log in or starts the exchange. The share view and the
 * right icon both open the share screen.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.userinfo.LoginActivity;

class DetailAwardClickListener implements View.OnClickListener {
	final DetailAwardActivity activity;
	DetailAwardClickListener(DetailAwardActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_left){
			activity.finish();
		}else if (v.getId()==R.id.tv_op){
			// An empty account string from the user prefs means nobody is logged in, so the
			// exchange is not started: the login screen opens and a toast asks the user to sign in
			// first.
			if("".equals(activity.userAccount.getAccount())){
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
				Toast.makeText(activity, activity.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
			}else{
				activity.onExchangeClick();
			}
		}else if (v.getId()==R.id.view_share){
			showShareDialog();
		}else if (v.getId()==R.id.iv_right){
			showShareDialog();
		}
	}
	void showShareDialog(){
		// Only the award's id and picture are copied into a product object, which the share screen
		// receives under the extra_param key.
		ProductParser2.Product p = new ProductParser2.Product();
		p.id = activity.awardInfo.id;
		p.image = activity.awardInfo.picture;
		Intent share = new Intent();
		share.setClass(activity, ShareDialog.class);
		share.putExtra("extra_param", p);
		activity.startActivity(share);
	}
}
