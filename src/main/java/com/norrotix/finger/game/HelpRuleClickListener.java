/*
 * On click, opens HelpWebActivity with a fixed help-page address in extra_param; the fragment's
 * rootView must already exist, because its context is used to build the intent.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.setting.HelpWebActivity;

class HelpRuleClickListener implements View.OnClickListener {

	final GameListMainFragment fragment;

	HelpRuleClickListener(GameListMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(fragment.rootView.getContext(),
						HelpWebActivity.class);
		intent.putExtra("extra_param", "http://www.help-site.example/app/help/rule_game.html");
		fragment.startActivity(intent);
	}
}
