/*
 * Opens AddConcentrationTypeActivity when its view is clicked, building an explicit intent from
 * the main fragment's stored context and starting it through that fragment.
 */
package com.norrotix.finger.concentration;

import android.content.Intent;
import android.view.View;

class AddTypeOpenListener implements View.OnClickListener {
	final ConcentrationMain main;

	AddTypeOpenListener(ConcentrationMain concentrationMain) {
		main = concentrationMain;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(main.context, AddConcentrationTypeActivity.class);
		main.startActivity(intent);
	}

}
