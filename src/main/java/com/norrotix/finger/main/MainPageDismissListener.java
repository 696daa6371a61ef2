/*
 * When a dialog on the tab screen closes, this lifts the main page's guide suppression and shows
 * its teaching guide again. It undoes what MainPageShowListener does.
 */
package com.norrotix.finger.main;

import android.content.DialogInterface;

class MainPageDismissListener implements DialogInterface.OnDismissListener {
	private final MainTabActivity tabActivity;

	MainPageDismissListener(MainTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		MainActivity mainPage = (MainActivity) tabActivity.fragments.get("page_main");
		mainPage.setGuideSuppressed(false);
		mainPage.showTeachGuide();
	}

}
