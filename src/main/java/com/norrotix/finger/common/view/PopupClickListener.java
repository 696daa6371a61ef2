/*
 * Click handler for a SelectPicPopupWindow that, on any click, only shows a short toast with a
 * string resource, using the popup's application context.
 */
package com.norrotix.finger.common.view;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;

class PopupClickListener implements View.OnClickListener {
	final SelectPicPopupWindow popup;

	PopupClickListener(SelectPicPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(popup.getApplicationContext(), popup.getResources().getString(R.string.hitoutAndClosewindow),
				Toast.LENGTH_SHORT).show();
	}
}
