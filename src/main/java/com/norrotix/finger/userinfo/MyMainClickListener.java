/*
 * Routes clicks on the profile fragment's entries to other screens. The header opens user info or
 * login depending on whether an account is stored. The gift, collection, buy/download and
 * award-record entries first ask the fragment's login check and stop if it returns true. Settings,
 * messages, feedback, help and login entries open with no check.
 */
package com.norrotix.finger.userinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.game.IntegralFragment;
import com.norrotix.finger.personcenter.CenterMainActivity;
import com.norrotix.finger.personcenter.SMSActivity;
import com.norrotix.finger.setting.FeebackActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.setting.SettingActivity;

class MyMainClickListener implements android.view.View.OnClickListener {

	MyMainClickListener(MyMainFragment myMainFragment) {
		this.activity = myMainFragment;
	}

	public void onClick(View view) {
		// Used as the context for every intent. The fragment itself starts the activity in all
		// branches but one.
		Context ctx = activity.rootView.getContext();
		if (view.getId() == R.id.view_user_header) {
			// An empty stored account counts as logged out: the user sees the loginFirst toast and
			// goes to LoginActivity.
			if (activity.userStore.getAccount().length() == 0) {
				Toast.makeText(	ctx,activity.rootView.getContext().getResources().getString(R.string.loginFirst),Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(ctx, LoginActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(ctx, UserInfoActivity.class);
				activity.startActivity(intent);
			}
		}else if (view.getId() == R.id.view_user_myGift) {
			// redirectIfNotLoggedIn returning true ends the click here, so nothing else opens.
			if (activity.redirectIfNotLoggedIn(activity.userStore.getLoginState())) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(ctx, CenterMainActivity.class);
			// The gift, collection and buy/download entries all open CenterMainActivity and differ
			// only in the extra_display value.
			intent.putExtra("extra_display", "display_award");
			activity.startActivity(intent);
		} else if (view.getId() == R.id.view_user_myCollection) {
			if (activity.redirectIfNotLoggedIn(activity.userStore.getLoginState())) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(activity.rootView.getContext(),
					CenterMainActivity.class);
			intent.putExtra("extra_display", "display_collection");
			// Unlike the other branches, this one starts the activity through the view's context,
			// not the fragment.
			ctx.startActivity(intent);
		} else if (view.getId() == R.id.view_user_myBuyOrDown) {
			if (activity.redirectIfNotLoggedIn(activity.userStore.getLoginState())) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(activity.rootView.getContext(),
					CenterMainActivity.class);
			intent.putExtra("extra_display", "display_buydownload");
			activity.startActivity(intent);
		} else if (view.getId() == R.id.layout_myAwardRecode) {
			if (activity.redirectIfNotLoggedIn(activity.userStore.getLoginState())) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(ctx, IntegralFragment.class);
			activity.startActivity(intent);
		} else if (view.getId() == R.id.iv_right) {
			Intent intent = new Intent();
			intent.setClass(ctx, SettingActivity.class);
			activity.startActivity(intent);
		} else if (view.getId() == R.id.tv_nologin) {
			Intent intent = new Intent();
			intent.setClass(ctx, LoginActivity.class);
			activity.startActivity(intent);
		} else if (view.getId() == R.id.view_mysms) {
			Intent intent = new Intent();
			intent.setClass(ctx, SMSActivity.class);
			activity.startActivity(intent);
		} else if (view.getId() == R.id.view_setting) {
			Intent intent = new Intent();
			intent.setClass(ctx, SettingActivity.class);
			activity.startActivity(intent);
		} else if (view.getId() == R.id.view_feeback) {
			Intent intent = new Intent();
			intent.setClass(ctx, FeebackActivity.class);
			activity.startActivity(intent);
		} else if (view.getId() == R.id.view_question) {
			Intent intent = new Intent();
			intent.setClass(ctx, HelpWebActivity.class);
			// HelpWebActivity gets the page address through the extra_param extra.
			intent.putExtra("extra_param",
					"http://www.appsite.example/app/help/faq/index.html");
			activity.startActivity(intent);
		} else if (view.getId() == R.id.tv_username) {
			Intent intent = new Intent();
			intent.setClass(ctx, LoginActivity.class);
			activity.startActivity(intent);
		}
	}
	final MyMainFragment activity;
}
