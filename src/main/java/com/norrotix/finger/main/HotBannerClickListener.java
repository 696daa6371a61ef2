/*
 * Reads the fragment's award at click time, so a tap before the banner response arrives does
 * nothing.
 */
package com.norrotix.finger.main;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.common.WebActivity;
import com.norrotix.finger.common.model.AwardParser;

/**
 * Opens the shopping tab's hot-banner award: a web page for an http target, else the named screen.
 */
class HotBannerClickListener implements View.OnClickListener {
	final ShopperFragment fragment;

	HotBannerClickListener(ShopperFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AwardParser.Award award = fragment.award;
		if (award == null) {
			return;
		}
		if (award.outClassName != null && (award.outClassName.indexOf("http://") >= 0 || award.outClassName.indexOf("https://") >= 0)) {
			try {
				Intent intent = new Intent();
				intent.setClass(fragment.context, WebActivity.class);
				intent.putExtra("extra_pagesource", "ShopperFragment");
				intent.putExtra("extra_param", award.outClassName);
				fragment.putJsonExtras(award.outParams, intent);
				fragment.startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			try {
				Intent intent = new Intent();
				intent.setClass(fragment.context, Class.forName(award.outClassName));
				// When putJsonExtras returns false, the whole award is sent as "extra_param"
				// instead.
				if (!fragment.putJsonExtras(award.outParams, intent)) {
					intent.putExtra("extra_param", award);
				}
				fragment.startActivity(intent);
			} catch (Exception e) {
				// Only this branch reports failures. Errors in the web branch are silent.
				Toast.makeText(fragment.context, "跳转失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
