/*
 * Handles the add-review button on the review list. A user with an empty user id gets a
 * login-first toast and is sent to LoginActivity. Any other user opens WriteAppraiseActivity with
 * the list's product under "extra_param".
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.userinfo.LoginActivity;

class AppraiseAddClickListener implements View.OnClickListener {

	final AppraiseListActivity activity;

	AppraiseAddClickListener(AppraiseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("".equals(activity.accountManager.getUserId())) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT)
					.show();
			Intent i = new Intent();
			i.setClass(activity, LoginActivity.class);
			activity.startActivity(i);
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, WriteAppraiseActivity.class);
			intent.putExtra("extra_param", activity.productInfo);
			activity.startActivity(intent);
		}
	}

}
