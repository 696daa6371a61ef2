/*
 * While a dialog on the tab screen is showing, this suppresses and hides the main page's teaching
 * guide. MainPageDismissListener restores it on dismiss.
 */
package com.norrotix.finger.main;

import android.content.DialogInterface;

class MainPageShowListener implements DialogInterface.OnShowListener {
	private final MainTabActivity tabActivity;

	MainPageShowListener(MainTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		MainActivity mainPage = (MainActivity) tabActivity.fragments.get("page_main");
		mainPage.setGuideSuppressed(true);
		mainPage.hideTeachGuide();
	}

}
